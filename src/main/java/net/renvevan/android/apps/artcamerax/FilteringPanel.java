/*
 * Shows the last saved image in a transparent, title-less window. On a worker thread it loads the
 * image scaled to fit 512×512. Context tasks show a wait dialog before the load and afterwards
 * dismiss it and display the bitmap through the shared m_bitmap field.
 */
package net.renvevan.android.apps.artcamerax;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.view.Window;
import android.widget.ImageView;

import java.io.InputStream;

import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.geometry.Size2;
import net.renvevan.android.libs.gui.BitmapManager;
import net.renvevan.android.libs.gui.DialogManager;
import net.renvevan.android.libs.gui.ViewsActivity;

@Deprecated
public final class FilteringPanel
    extends ViewsActivity
{
    private DialogManager.CommonDialog m_wait;
    private ImageView m_image_view;
    private Bitmap m_bitmap;

    @Override
    public void onCreate(Variant.Interface i_local, Variant.Interface i_ext)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        m_image_view = new ImageView(this);
        setContentView(m_image_view);

        NewThreadTask(new Task()
        {
            @Override public void onTask(Task.Status i_status)
            {
                m_filtering_test(i_status);
            }
        }).Async();
    }

    /**
     * Runs on the worker thread. The dismissal task reads m_wait, which the first posted task
     * assigns, so it relies on context tasks running in the order they are posted.
     */
    private void m_filtering_test(Task.Status i_st)
    {
        NewContextTask(new Task()
        {
            @Override public void onTask(Task.Status i_status)
            {
                m_wait =  DialogManager.NewDialogWAIT(null, FilteringPanel.this,
                    "処理中", false, false);
                m_wait.show();
            }
        }).Async();

        m_filtering_test_main(i_st);

        NewContextTask(new Task()
        {
            @Override public void onTask(Task.Status i_status)
            {
                m_wait.dismiss();
                m_image_view.setImageBitmap(m_bitmap);
            }
        }).Async();
    }

    /**
     * Any failure yields null and leaves m_bitmap unchanged. A stream that cannot be opened is
     * handed to FitBitmap as null, and any exception from the fit is swallowed. On success the
     * bitmap is also stored in m_bitmap for the UI task.
     */
    private Bitmap m_bitmap_load()
    {
        Bitmap bitmap = null;
        try{
            final Uri u = Uri.parse(Config.LastSavedImageInfo(this).FileName());
            bitmap = BitmapManager.FitBitmap(
                    new BitmapManager.Input()
                    {
                        @Override public InputStream Stream()
                        {
                            try {
                                return DataModule.UriInputStream(FilteringPanel.this, u);
                            }catch( Throwable e ){
                                return null;
                            }
                        }
                    }, true, new Size2(512, 512), false);

            m_bitmap = bitmap;
        }catch( Throwable e ){
        }
        return bitmap;
    }

    /**
     * Errors are logged rather than thrown, so the caller still posts the task that dismisses the
     * wait dialog.
     */
    private void m_filtering_test_main(Task.Status i_st)
    {
        try {
            Config.Debug("bp 1");

            m_bitmap_load();

            Config.Debug("bp 2");

            Config.Debug("bp 3");

            Config.Debug("bp 4");

            Config.Debug("bp 5");
        }
        catch( Throwable t ){
            Config.Debug("filter error : " + t.toString());
        }
    }

}
