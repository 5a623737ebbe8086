package net.renvevan.android.libs.sensor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.geometry.Size2;
import net.renvevan.android.libs.gui.SurfaceItem;

/**
 * The device camera, previewing on the SurfaceItem it listens to: opened when the surface is
 * created, set up by the listener when the surface has its size, released when it goes.
 */
public class Camera
implements SurfaceItem.Listener
{
	/**
	 * onCameraPicture gets flag 16 on a worker thread before the shot (the shot waits for it to
	 * return), then 1 at the shutter and 4 with the JPEG data; onCameraPictureFlag tells which
	 * of them are wanted.
	 */
	public interface Listener
	{
		void onCameraCreate(Camera o_camera);
		void onCameraPreview(Parameters o_parameters, SurfaceItem.Listener.Format i_format);
		int onCameraPictureFlag(Camera o_camera);
		void onCameraPicture(Camera o_camera, byte[] i_data, int i_flag);
	}

	private static final int
		PICTURE_SHUTTER	= 1,
		PICTURE_JPEG	= 4,
		PICTURE_WAIT	= 16;

	public static final class Parameters
	{
		public interface Listener
		{
			void Parameters(Parameters o_parameters);
		}

		public final android.hardware.Camera.Parameters parameters;

		Parameters(android.hardware.Camera.Parameters i_parameters) { parameters = i_parameters; }

		/**
		 * A null list from the device counts as none.
		 */
		private static List<Size2> m_sizes(List<android.hardware.Camera.Size> i_sizes)
		{
			final List<Size2> l = new ArrayList<Size2>();
			if( i_sizes != null ) for( android.hardware.Camera.Size s: i_sizes ) l.add(new Size2(s.width, s.height));
			return l;
		}

		/**
		 * A null or empty mode (the device offers none) is not set.
		 */
		private static boolean m_given(String i_mode)
		{
			return !TextUtils.isEmpty(i_mode);
		}

		public List<Size2> PictureSizes() { return m_sizes(parameters.getSupportedPictureSizes()); }
		public List<Size2> PreviewSizes() { return m_sizes(parameters.getSupportedPreviewSizes()); }
		public void PreviewSize(int i_width, int i_height) { parameters.setPreviewSize(i_width, i_height); }
		public void PictureSize(int i_width, int i_height) { parameters.setPictureSize(i_width, i_height); }
		public void JpegQuality(int i_quality) { parameters.setJpegQuality(i_quality); }
		public void WhiteBalance(String i_mode) { if( m_given(i_mode) ) parameters.setWhiteBalance(i_mode); }
		public void FocusMode(String i_mode) { if( m_given(i_mode) ) parameters.setFocusMode(i_mode); }
		public void FlashMode(String i_mode) { if( m_given(i_mode) ) parameters.setFlashMode(i_mode); }
		public void PictureRotation(int i_rotation) { parameters.setRotation(i_rotation); }

		public void GpsLocation(double i_latitude, double i_longitude)
		{
			parameters.setGpsLatitude(i_latitude);
			parameters.setGpsLongitude(i_longitude);
		}
	}

	private final Listener m_listener;
	private android.hardware.Camera m_camera;
	/**
	 * Changes asked for before the camera was set up, made when it is.
	 */
	private final List<Parameters.Listener> m_modify = new ArrayList<Parameters.Listener>();

	public Camera(Listener i_listener)
	{
		m_listener = i_listener;
	}

	/**
	 * The index of the size whose width / height is nearest to i_width / i_height.
	 */
	public static int SelectNearestCameraSizeRatio(Size2[] i_sizes, int i_width, int i_height)
	{
		final double r = (double)i_width / i_height;
		int n = 0;
		for( int i = 1; i < i_sizes.length; ++i ){
			if( Math.abs((double)i_sizes[i].width / i_sizes[i].height - r) < Math.abs((double)i_sizes[n].width / i_sizes[n].height - r) ) n = i;
		}
		return n;
	}

	/**
	 * Focuses, lets the listener wait (flag 16) on a thread of i_provider, then takes the
	 * picture on the context thread.
	 */
	public void TakePicture(final Task.Provider i_provider)
	{
		final int flag = m_listener.onCameraPictureFlag(this);
		m_camera.autoFocus(new android.hardware.Camera.AutoFocusCallback() {
			public void onAutoFocus(boolean i_success, android.hardware.Camera i_camera) {
				i_provider.NewThreadTask(new Task() {
					public void onTask(Task.Status o_st) {
						if( (flag & PICTURE_WAIT) != 0 ) m_listener.onCameraPicture(Camera.this, null, PICTURE_WAIT);
						o_st.NewContextTask(new Task() {
							public void onTask(Task.Status i_st) { m_take(flag); }
						}).Async();
					}
				}).Async();
			}
		});
	}

	private void m_take(int i_flag)
	{
		if( m_camera == null ) return;
		m_camera.takePicture(
			(i_flag & PICTURE_SHUTTER) == 0 ? null : new android.hardware.Camera.ShutterCallback() {
				public void onShutter() { m_listener.onCameraPicture(Camera.this, null, PICTURE_SHUTTER); }
			},
			null,
			(i_flag & PICTURE_JPEG) == 0 ? null : new android.hardware.Camera.PictureCallback() {
				public void onPictureTaken(byte[] i_data, android.hardware.Camera i_camera) {
					m_listener.onCameraPicture(Camera.this, i_data, PICTURE_JPEG);
				}
			});
	}

	/**
	 * Starts the preview again after a picture.
	 */
	public void Restart()
	{
		if( m_camera != null ) m_camera.startPreview();
	}

	public void Modify(Parameters.Listener i_listener)
	{
		if( m_camera == null ){
			m_modify.add(i_listener);
			return;
		}
		final Parameters p = new Parameters(m_camera.getParameters());
		i_listener.Parameters(p);
		m_camera.setParameters(p.parameters);
	}

	public void Stop()
	{
		if( m_camera == null ) return;
		m_camera.stopPreview();
		m_camera.release();
		m_camera = null;
	}

	public void onSurfaceCreated(SurfaceItem o_item)
	{
		m_camera = android.hardware.Camera.open();
		m_listener.onCameraCreate(this);
	}

	public void onSurfaceChanged(SurfaceItem o_item, SurfaceItem.Listener.Format i_format)
	{
		m_camera.stopPreview();
		final Parameters p = new Parameters(m_camera.getParameters());
		m_listener.onCameraPreview(p, i_format);
		for( Parameters.Listener l: m_modify ) l.Parameters(p);
		m_modify.clear();
		m_camera.setParameters(p.parameters);
		try {
			m_camera.setPreviewDisplay(o_item.getHolder());
		} catch( IOException e ) {
			throw new IllegalStateException(e);
		}
		m_camera.startPreview();
	}

	public void onSurfaceDestroyed(SurfaceItem o_item)
	{
		Stop();
	}
}
