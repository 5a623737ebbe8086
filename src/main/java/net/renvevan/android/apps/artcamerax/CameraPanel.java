/*
 * Runs a full-screen camera screen: a preview surface under four overlay layers, an accelerometer
 * that tracks gravity, and an optional location feed, and it turns a tap on the status layer into
 * a saved picture. onResume starts camera mode after a wait layout and a delay, and onPause tears
 * it down, cancelling the pending start and the repeating task that redraws three of the overlays.
 * Gravity and location are written from sensor callbacks and read by drawing and shutter code, so
 * their accessors share the activity's lock. A picture arrives through flagged callbacks: 16 polls
 * ShutterTiming.DropShutter with the latest gravity change, 1 shows a processing dialog, and 4
 * saves the bytes on a worker thread. m_camera_finish then follows the post-shutter setting and
 * either opens the filter set list or hands the image to ArtCameraXService.
 */
package net.renvevan.android.apps.artcamerax;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import net.renvevan.android.libs.DateTime;
import net.renvevan.android.libs.Java;
import net.renvevan.android.libs.StartAction;
import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.Variant;
import net.renvevan.android.libs.geometry.Size2;
import net.renvevan.android.libs.geometry.Vertex;
import net.renvevan.android.libs.gui.DialogManager;
import net.renvevan.android.libs.gui.Layer;
import net.renvevan.android.libs.gui.LayoutManager;
import net.renvevan.android.libs.gui.MenuInterface;
import net.renvevan.android.libs.gui.OptionMenu;
import net.renvevan.android.libs.gui.SurfaceItem;
import net.renvevan.android.libs.gui.ViewsActivity;
import net.renvevan.android.libs.sensor.Acceleration;
import net.renvevan.android.libs.sensor.Camera;
import net.renvevan.android.libs.sensor.Location;

public class CameraPanel
extends ViewsActivity
{
	/**
	 * Registered in onCreate; any result other than RESULT_CANCELED from the filter set list
	 * closes this activity as well.
	 */
	private final StartAction.ActivityResult m_filter_set_list_panel = new StartAction.ActivityResult(FilterSetListPanel.class) {
		public void onActivityResult(
			int				i_result,
			StartAction		i_action)
		{
			if (i_result!=RESULT_CANCELED) finish();
		}
	};
	
	private Camera					m_camera;
	private PowerManager.WakeLock	m_wake_lock;
	
	private Task.Controller			m_task_start;
	private Task.Controller			m_task_redraw;
	private DialogManager.CommonDialog	m_camera_dlg;
	
	private AccSensor				m_acc_sensor;
	/**
	 * Starts as {0,10,0} against an all-zero previous vector, so before the first sensor reading
	 * m_grav_value_get sees a difference of 10 and caps at 1.
	 */
	private float[] 				m_grav = new float[]{0,10f,0};
	private float[] 				m_grav_prev = new float[]{0,0,0};
	/**
	 * Set by m_grav_set from Vertex.Nrm3; while it is 0 the two angles below keep their last
	 * values.
	 */
	private float					m_grav_mass;
	private float					m_grav_rad_xy;
	private float					m_grav_rad_zx;
	
	private LocSensor				m_loc_sensor;
	Location.Provider 				m_loc_provider;
	private final LocationInfo		m_location = new LocationInfo();
	private int						m_location_wait_counter = 0;
	
	/**
	 * Last rotation pushed to the camera; null after m_stop_camera_mode, so the next gravity
	 * reading pushes it again.
	 */
	private Integer					m_picture_rotation;
	
	/**
	 * Non-null only while a shutter sequence runs; m_start_shutter sets it, and flag 1 or
	 * m_stop_camera_mode clears it.
	 */
	private ShutterTiming			m_shutter_timing;
	
	private GridLayerFixed			m_grid_fixed;
	private GridLayerUpdate			m_grid_update;
	private TextLayer				m_text;
	private StatusTextLayer			m_stat;

	/**
	 * Runs on a worker thread for flag 4 and takes a locked copy of the location, so latitude and
	 * longitude come from the same update. Any Throwable while building the info becomes an error
	 * string, and both outcomes are posted to m_camera_finish as a context task.
	 */
	private void m_camera_save(
		final Task.Status	i_st,
		final byte[]		i_data)
	{
		final ImageSaver.SavedImageInfo	info;
		try {
			LocationInfo	inf = m_location();
			info = new ImageSaver.SavedImageInfo(
				this,
				DateTime.GetTime(),
				null,
				i_data);
			if (inf.Valid()) {
				info.Latitude(inf.latitude);
				info.Longitude(inf.longitude);
			}
		} catch (final Throwable t) {
			NewContextTask(new Task() { public void onTask(Task.Status o_status) { m_camera_finish(o_status, null, t.toString()); } }).Async();
			return;
		}
		
		NewContextTask(new Task() { public void onTask(Task.Status o_status) { m_camera_finish(o_status, info, null); } }).Async();
	}
	
	private void m_camera_finish(
		Task.Status					o_st,
		ImageSaver.SavedImageInfo 	i_sii,
		String						i_error)
	{
		// Dismisses the processing dialog opened for flag 1, or any earlier dialog.
		if (m_camera_dlg!=null) m_camera_dlg.dismiss();
		if (i_sii==null) {
			Config.Debug("fail to capture : "+i_error);
			m_camera_dlg = DialogManager.NewDialogOK(
				null,
				o_st.Context(),
				o_st.Context().getString(R.string.camera_result_fail));
			m_camera_dlg.show();
			// Failure restarts camera mode: stop first, so the sensors, camera and timers are
			// released before start builds them again.
			o_st.NewContextTask(new Task() {
				public void onTask(Task.Status o_status) {
					m_stop_camera_mode();
					m_start_camera_mode();
				}
			}).Async();
		} else {
			Config.Debug("capture ok");
			i_sii.SaveToConfig(o_st.Context());
			
			Config	c = new Config(o_st.Context());
			int i = c.CameraPostShutterType(null).Index();
			// Showing the list skips m_camera.Restart; a non-cancelled result from that panel
			// finishes this activity through m_filter_set_list_panel.
			if (i==Config.POST_SHUTTER_DISPLAY_FILTER_SET) {
				new StartAction(o_st.Context()).Start(m_filter_set_list_panel);
			} else {
				i_sii.SaveType(c.IsSaveOriginalPicture().Checked() ?
					ImageSaver.SavedImageInfo.SaveType.NEW_FILE :
					ImageSaver.SavedImageInfo.SaveType.OVERWRITE);
				StartAction	sa = new StartAction(o_st.Context(), ArtCameraXService.class);
				FilterSet.DatabaseConnection	db = new FilterSet.DatabaseConnection(o_st.Scope());
				sa.Action(ArtCameraXService.EVENT_SAVE);
				sa.PutInterface().Put(ArtCameraXService.EVENT_SAVE_IMAGEINFO, i_sii.toString()).Finish();
				// The service is started only for the apply-last and apply-random types, and only
				// when the chosen filter set exports a non-null string; other types just restart
				// the camera.
				if (i==Config.POST_SHUTTER_APPLY_LAST_AND_BACK) {
					String	sc;
					sc = new FilterSet(
						db,
						Config.LastFilterSetID(this)).ExportString(FilterSet.Purpose.FILTERING);
					if (sc!=null) {
						sa.PutInterface().Put(ArtCameraXService.EVENT_SAVE_FILTERSET, sc).Finish();
						sa.Start();
					}
				} else if (i==Config.POST_SHUTTER_APPLY_RAND_AND_BACK) {
					long[]	fsids = db.FilterSetIDs();
					if (fsids!=null && fsids.length>0) {
						// Uniform index into the IDs, e.g. 3 IDs and Math.random() 0.7 give
						// (int)2.1 = 2.
						int p = (int)(Math.random()*fsids.length);
						String sc;
						sc = new FilterSet(db, fsids[p]).ExportString(FilterSet.Purpose.FILTERING);
						if (sc!=null) {
							sa.PutInterface().Put(ArtCameraXService.EVENT_SAVE_FILTERSET, sc).Finish();
							sa.Start();
						}
					}
				}
				m_camera.Restart();
			}
		}
	}
	
	/**
	 * Drawn once per camera start from m_start_camera_mode, not by the redraw timer, since it
	 * depends only on the surface size and the settings.
	 */
	private final class GridLayerFixed
	extends Layer
	{
		void DrawLayer()
		{
			DrawLayer(Views(), R.id.camera_grid_fixed);
		}
		
		public void onLayer(Canvas 	o_canvas,
							SurfaceItem.Listener.Format	i_format)
		{
			Config		cfg = new Config(CameraPanel.this);

			Paint	p = new Paint();
			p.setStrokeWidth(0f);
			final float cx = i_format.width/2f;
			final float cy = i_format.height/2f;
			int dx = 0;
			int dy = 0;
			int wx = i_format.width;
			int wy = i_format.height;
			// A positive aspect darkens bars so the uncovered area matches it; dx, dy, wx and wy
			// then describe that area for the lines below.
			if (cfg.PictureAspect().Value()>0) {
				Paint	rc = new Paint();
				rc.setColor(Color.argb(0x80, 0x00, 0x00, 0x00));
				if (i_format.width > i_format.height) {
					// landscape
					if ((double)i_format.height/i_format.width > cfg.PictureAspect().Value()) {
						// Bars go top and bottom, e.g. 1920x1200 with aspect 0.5625: 1200/1920 =
						// 0.625 is larger, so d = (1200 - 1080)/2 = 60 and the area is 1920x1080
						// from y 60.
						int	d = (int)((i_format.height-i_format.width*cfg.PictureAspect().Value())/2.0);
						// When the ratio already matches, d is 0 and no bars are drawn but the
						// offsets stay 0.
						if (d>0) {
							o_canvas.drawRect(0, 0, i_format.width, d, rc);
							o_canvas.drawRect( 0, i_format.height-d, i_format.width, i_format.height, rc);
						}
						dx=0;
						dy=d;
						wx = i_format.width;
						wy = i_format.height -d*2;
					} else {
						// Screen is relatively wider than the aspect, so bars go left and right
						// with width (w - h/aspect)/2.
						int d = (int)((i_format.width-i_format.height/cfg.PictureAspect().Value())/2.0);
						if (d>0) {
							o_canvas.drawRect(0, 0, d, i_format.height, rc);
							o_canvas.drawRect(i_format.width-d, 0, i_format.width, i_format.height, rc);
						}
						dx = d;
						dy = 0;
						wx = i_format.width - d*2;
						wy = i_format.height;
					}
				} else {
					// portrait
					if ((double)i_format.width/i_format.height > cfg.PictureAspect().Value()) {
						int d = (int)((i_format.width-i_format.height*cfg.PictureAspect().Value())/2.0);
						if (d>0) {
							o_canvas.drawRect(0, 0, d, i_format.height, rc);
							o_canvas.drawRect(i_format.width-d, 0, i_format.width, i_format.height, rc);
						}
						dx = d;
						dy = 0;
						wx = i_format.width - d*2;
						wy = i_format.height;
					} else {
						int d = (int)((i_format.height-i_format.width/cfg.PictureAspect().Value())/2.0);
						if (d>0) {
							o_canvas.drawRect( 0,0,i_format.width, d, rc);
							o_canvas.drawRect( 0,i_format.height-d, i_format.width, i_format.height, rc);
						}
						dx = 0;
						dy = d;
						wx = i_format.width;
						wy = i_format.height - d*2;
					}
				}
			}
			
			float	d1x, d1y, d2x, d2y;				
			if (!cfg.CompositionLineColor().ValueNone()) {
				p.setColor(cfg.CompositionLineColor().Value());

				int type = cfg.CompositionLineType().Value();
				// Both lines sit at fractions of the unmasked area, offset by dx or dy, e.g. wx
				// 1920 gives x 640 and 1280.
				if (type==Config.CLT_THREE_DIVISION) {
					d1x = dx+wx/3f;
					d1y = dy+wy/3f;
					d2x = dx+wx*2f/3f;
					d2y = dy+wy*2f/3f;
				} else if (type==Config.CLT_PLATINA_RATIO) {
					// f0 = 3 + sqrt 2, about 4.414, so the lines sit at about 0.2265 and 0.7735 of
					// the area, symmetric about its middle.
					final float r2 = (float)Math.sqrt(2.0f);
					final float r2i = r2+2f;
					final float f0 = 1f+r2+2f;
					d1x = dx+wx/f0;
					d1y = dy+wy/f0;
					d2x = dx+wx*r2i/f0;
					d2y = dy+wy*r2i/f0;
				} else {
					// f0 = 5 + sqrt 5, about 7.236, so the lines sit at 2/f0, about 0.2764, and (3
					// + sqrt 5)/f0, about 0.7236.
					final float r5 = (float)Math.sqrt(5.0f);
					final float r5i = r5+3f;
					final float f0 = 1f+r5+4f;
					d1x = dx+wx*2f/f0;
					d1y = dy+wy*2f/f0;
					d2x = dx+wx*r5i/f0;
					d2y = dy+wy*r5i/f0;
				}
					
				// Lines run between the bars, from dy to height - dy and from dx to width - dx.
				o_canvas.drawLine(d1x, dy, d1x, i_format.height-dy, p);
				o_canvas.drawLine(d2x, dy, d2x, i_format.height-dy, p);
				o_canvas.drawLine(dx, d1y, i_format.width-dx, d1y, p);
				o_canvas.drawLine(dx, d2y, i_format.width-dx, d2y,p);
			}
			
			// Centre lines use the full canvas centre, which is also the centre of the unmasked
			// area because the bars are symmetric.
			if (!cfg.CenterLineColor().ValueNone()) {
				p.setColor(cfg.CenterLineColor().Value());
				o_canvas.drawLine(cx, dy, cx, i_format.height-dy, p);
				o_canvas.drawLine(dx, cy, i_format.width-dx, cy, p);
			}
		}
	}
	
	/**
	 * Redrawn on every tick of m_task_redraw, so it follows the latest gravity readings.
	 */
	private final class GridLayerUpdate
	extends Layer
	{
		void DrawLayer()
		{
			DrawLayer(Views(), R.id.camera_grid_update);
		}
		
		public void onLayer(
			Canvas 	o_canvas,
			SurfaceItem.Listener.Format	i_format)
		{
			Config		cfg = new Config(CameraPanel.this);

			Paint	p = new Paint();
			p.setStrokeWidth(0f);
			
			final float cx = i_format.width/2f;
			final float cy = i_format.height/2f;

			if (!cfg.LevelLineColor().ValueNone()) {
				float[] r = m_grav_rad();
				if (r==null) return;
				p.setColor(cfg.LevelLineColor().Value());
				// xy-const-line
				float hx = (float)Math.cos(r[0]);
				float hy = (float)Math.sin(r[0]);
				float d = i_format.width/6f;
				o_canvas.drawLine(
					cx,
					cy,
					cx+hx*d,
					cy-hy*d,		// +y=downward
					p);
				o_canvas.drawLine(
					cx,
					cy,
					cx-hx*d,
					cy+hy*d,		// +y=downward
					p);
				// rad-zx-line
				d = (float)(0-r[1]*2/Math.PI)*cy;
				o_canvas.drawLine(
					cx,
					cy,
					cx+hy*d,
					cy+hx*d,
					p);
			}
			if (!cfg.AccMarkLineColor().ValueNone()) {
				p.setColor(cfg.AccMarkLineColor().Value());
				p.setStyle(Paint.Style.STROKE);
				// m_grav_value_get is capped at 1, so the radius is at most half the shorter side,
				// e.g. 0.5 on 1080 gives 270.
				float av = m_grav_value_get();
				float sl = Math.min(i_format.width, i_format.height)*av/2f;
				o_canvas.drawCircle(cx, cy, sl, p);
			}
		}
	}
	
	/**
	 * Lists the current camera settings and GPS state in the top-left corner.
	 */
	private final class TextLayer
	extends Layer
	{
		final Config 	m_cfg = new Config(CameraPanel.this);
		
		private float			m_dps;
		
		private Paint			m_text_bg;
		private Paint			m_text_fg;
		/**
		 * Line pitch in dp: 12*1.4 = 16.8, so line n sits at 16.8*n dp and the left margin is
		 * 14*0.5 = 7 dp.
		 */
		private float			m_text_size_line = 12*1.4f;
		private float			m_text_size = 14;
		private float			m_text_edge = 4.0f;
		
		/**
		 * Needs m_text_bg, m_text_fg and m_dps set, which only onLayer does, so these helpers are
		 * called only from there.
		 */
		private void m_draw(Canvas 	o_canvas,
							SurfaceItem.Listener.Format	i_format)
		{
			float	rm = m_text_size*0.5f;
			float	ln = 0;
			ln++; m_draw_whitebalance(o_canvas,      rm, m_text_size_line*ln);
			ln++; m_draw_autofocus(	  o_canvas,      rm, m_text_size_line*ln);
			ln++; m_draw_flash	(	  o_canvas,      rm, m_text_size_line*ln);
			ln++; m_draw_stabilizer(  o_canvas,      rm, m_text_size_line*ln);
			boolean gt = new Config(CameraPanel.this).PictureWithGeotag().Checked();
			boolean lr = m_location().Valid();
			// Shows off when geotagging is disabled, ok once a location has arrived, or the
			// animated wait text otherwise.
			ln++; m_draw(o_canvas,      rm, m_text_size_line*ln, "GPS : "+(gt ? (lr ? "ok" : m_location_get_waiting_message()) : "off"));
		}
		
		private void m_draw_whitebalance(Canvas o_canvas, float i_x, float i_y)
		{
			m_draw(o_canvas, i_x, i_y, "Whitebalance : "+m_cfg.CameraWhiteBalance().ValueText());
		}
		
		private void m_draw_autofocus(Canvas o_canvas, float i_x, float i_y)
		{
			m_draw(o_canvas, i_x, i_y,"Focus : "+m_cfg.CameraFocusMode().ValueText());
		}
		
		private void m_draw_flash(Canvas o_canvas, float i_x, float i_y)
		{
			m_draw(o_canvas, i_x, i_y, "Flash : "+m_cfg.CameraFlashMode().ValueText());
		}

		private void m_draw_stabilizer(Canvas o_canvas, float i_x, float i_y)
		{
			m_draw(o_canvas, i_x, i_y, "Stabilize : "+m_cfg.AutoTebureLimit().ValueText());
		}
		
		/**
		 * Black stroke first, then the coloured fill at the same point, so the text gets a dark
		 * outline.
		 */
		private void m_draw(Canvas o_canvas, float i_x, float i_y, String i_text)
		{
			o_canvas.drawText(i_text, m_dps*i_x, m_dps*i_y, m_text_bg);
			o_canvas.drawText(i_text, m_dps*i_x, m_dps*i_y, m_text_fg);
		}

		void DrawLayer()
		{
			DrawLayer(Views(), R.id.camera_text);
		}

		public void onLayer(
			Canvas 	o_canvas,
			SurfaceItem.Listener.Format	i_format)
		{
			Config cfg = new Config(CameraPanel.this);
			
			if (!cfg.CameraInfoColor().ValueNone()) {
				m_dps = LayoutManager.Activity.Views.GetDensity(CameraPanel.this);
				m_text_bg = new Paint();
				m_text_fg = new Paint();
				m_text_bg.setColor(Color.BLACK);
				m_text_fg.setColor(cfg.CameraInfoColor().Value());
				m_text_bg.setStyle(Paint.Style.STROKE);
				m_text_fg.setStyle(Paint.Style.FILL);
				m_text_bg.setStrokeWidth(m_text_edge*m_dps);
				m_text_fg.setStrokeWidth(0.0f);
				m_text_bg.setTextSize(m_dps*m_text_size);
				m_text_fg.setTextSize(m_dps*m_text_size);
				
				m_draw(o_canvas, i_format);
				
				// The paints live for one draw only and are rebuilt from the current setting each
				// time.
				m_text_bg = null;
				m_text_fg = null;
			}
		}
	}
	
	private final class StatusTextLayer
	extends Layer
	{
		private String			m_text = "";
		private Paint			m_text_bg;
		private Paint			m_text_fg;
		private float			m_dps;
		private final String	m_notice = CameraPanel.this.getString(R.string.camera_stat_notice);
		
		void DrawLayer()
		{
			DrawLayer(Views(), R.id.camera_stat);
		}
		
		/**
		 * Called from onCameraPicture before it clears m_shutter_timing, so flag 1 shows
		 * shuttering and the later flag 4 finds it null and shows nothing. m_start_shutter passes
		 * 0, which shows focusing. Flag 16 shows stabilizing only when the stabilizer setting's
		 * index is non-zero.
		 */
		public void setStatText(int i_flag) {
			Config	cfg = new Config(CameraPanel.this);
			if (m_shutter_timing==null)  {
				m_text = "";
				Config.Debug("camera status: ready");
			} else if (i_flag==1) {
				m_text = CameraPanel.this.getString(R.string.camera_stat_shuttering);
				Config.Debug("camera status: shutterring...");
			} else if (i_flag==16 && cfg.AutoTebureLimit().Index()!=0) {
				m_text = CameraPanel.this.getString(R.string.camera_stat_stabilizing);
				Config.Debug("camera status: stabilizing=ON...");
			} else if (i_flag==16) {
				m_text = CameraPanel.this.getString(R.string.camera_stat_shuttering);
				Config.Debug("camera status: stabilizing=OFF...");
			} else if (m_shutter_timing!=null) {
				m_text = CameraPanel.this.getString(R.string.camera_stat_focusing);
				Config.Debug("camera status: focusing...");
			} else {
				m_text = "";
				Config.Debug("camera status: ???");
			}
		}
		
		public void onLayer(Canvas 	o_canvas,
				SurfaceItem.Listener.Format	i_format)
		{
			Config cfg = new Config(CameraPanel.this);	
			if (cfg.CameraInfoColor().ValueNone()) return;
			// Nothing is drawn while no shutter sequence is running, since the text is then empty.
			if (m_text.equals("")) return;
			
			m_dps = LayoutManager.Activity.Views.GetDensity(CameraPanel.this);
			m_text_bg = new Paint();
			m_text_fg = new Paint();
			m_text_bg.setColor(Color.BLACK);
			m_text_fg.setColor(cfg.CameraInfoColor().Value());
			m_text_bg.setStyle(Paint.Style.STROKE);
			m_text_fg.setStyle(Paint.Style.FILL);
			m_text_bg.setTextAlign(Paint.Align.CENTER);
			m_text_fg.setTextAlign(Paint.Align.CENTER);
			m_text_bg.setStrokeWidth(4*m_dps);
			m_text_fg.setStrokeWidth(0.0f);
			m_text_bg.setTextSize(m_dps*18);
			m_text_fg.setTextSize(m_dps*18);
			o_canvas.drawText(m_text, i_format.width / 2f, i_format.height / 2f, m_text_bg);
			o_canvas.drawText(m_text, i_format.width / 2f, i_format.height / 2f, m_text_fg);
			// Notice line goes 21 dp below the status text, both centred horizontally.
			o_canvas.drawText(m_notice, i_format.width / 2f, i_format.height / 2f+m_dps*21, m_text_bg);
			o_canvas.drawText(m_notice, i_format.width / 2f, i_format.height / 2f+m_dps*21, m_text_fg);
		}
	}

	private final class CameraEvent
	implements Camera.Listener
	{
		public void onCameraCreate(Camera o_camera) {}
		
		/**
		 * Saves the supported picture sizes and white balance, focus and flash lists into Config
		 * for the settings screen, then applies the stored choices.
		 */
		public void onCameraPreview(
			Camera.Parameters		o_parameters,
			SurfaceItem.Listener.Format	i_format)
		{
			Config c = new Config(CameraPanel.this);
			new Config.CameraSizeList().Load(o_parameters.PictureSizes()).Save(c);
			c.SaveWhiteBalanceList(o_parameters.parameters);
			c.SaveFocusModeList(o_parameters.parameters);
			c.SaveFlashModeList(o_parameters.parameters);
			
			List<Size2>	sl = o_parameters.PreviewSizes();
			Size2 ps = c.PictureSize().Value();
			Size2[] pv = Java.Cast(new Size2[sl.size()], sl);
			// Preview size is the supported size whose ratio is nearest to the surface, chosen by
			// index from pv.
			int i = Camera.SelectNearestCameraSizeRatio(pv,i_format.width, i_format.height);
			o_parameters.PreviewSize(pv[i].width, pv[i].height);
			o_parameters.JpegQuality(100);
			o_parameters.PictureSize(ps.width,ps.height);
			o_parameters.WhiteBalance(c.CameraWhiteBalance().Value());
			o_parameters.FocusMode(c.CameraFocusMode().Value());
			o_parameters.FlashMode(c.CameraFlashMode().Value());
		}
		
		public synchronized int onCameraPictureFlag(Camera o_camera)
		{
			// 21 is the sum of the three flag values 1, 4 and 16 that onCameraPicture handles.
			return 21;
		}
		
		public void onCameraPicture(
			Camera 	o_camera,
			final byte[]	i_data,
			int		i_flag)
		{
			m_stat.setStatText(i_flag);
			if (i_flag==1) {
				// Clearing here ends any flag-16 loop still polling and lets the next tap start a
				// new sequence.
				m_shutter_timing = null;
				NewContextTask(new Task() {
					public void onTask(Task.Status o_status) {
						if (m_camera_dlg!=null) m_camera_dlg.dismiss();
						m_camera_dlg = DialogManager.NewDialogWAIT(
							null,
							CameraPanel.this,
							CameraPanel.this.getString(R.string.camera_result_processing),
							false,
							false);
						m_camera_dlg.show();
					}
				}).Async();
			} else if (i_flag==4) {
				NewThreadTask(new Task() {
					public void onTask(Task.Status o_status) {
						m_camera_save(o_status, i_data);
					}
				}).Async();
			} else if (i_flag==16) {
				ShutterTiming st;
				// Polls with the latest gravity change until DropShutter returns true, or until
				// m_shutter_timing is cleared by flag 1 or by stopping camera mode.
				while ((st = m_shutter_timing)!=null) {
					if (st.DropShutter(m_grav_diff_get())) return;
					Task.Status.Sleep();
				}
			}
		}
	}
	
	/**
	 * Synchronized with the getters below because the sensor callback writes while the draw timer
	 * and the shutter loop read.
	 */
	private synchronized void m_grav_set(float[] i_xyz)
	{
		try{
			int rotation = 0;
			m_grav_prev = m_grav;
			m_grav = Vertex.New(i_xyz[0],i_xyz[1],i_xyz[2]);
			m_grav_mass = Vertex.Nrm3(m_grav);
			if (m_grav_mass==0) return;
			// Angle of gravity in the device's x-y plane; e.g. (0, 9.8, 0) gives pi/2.
			m_grav_rad_xy = (float)Math.atan2(m_grav[1],m_grav[0]);
			float y,z;
			// Projects the vector onto that direction and divides by the mass, giving a cosine;
			// the sign of z follows the z component, so atan2 gives a signed tilt out of the
			// plane, e.g. 0 when z is 0.
			y = (m_grav[0]*(float)Math.cos(-m_grav_rad_xy)
				-m_grav[1]*(float)Math.sin(-m_grav_rad_xy))/m_grav_mass;
			z = (float)Math.sqrt(1-y*y);
			if (m_grav[2]<0) z = -z;
			m_grav_rad_zx = (float)Math.atan2(z,y);
			
			if (m_camera!=null) {
				float deg = 180*m_grav_rad_xy/(float)(Math.PI);
				// Quantizes the angle: 90 degrees or more than 45 gives 90, -45 or below gives
				// 270, anything between gives 0.
				if (deg>=45f) {
					rotation = 90;
				} else if (deg<=-45f) {
					rotation = 270;
				} else rotation = 0;
				// Camera parameters change only when the rotation changes, not on every reading.
				if (m_picture_rotation==null || !m_picture_rotation.equals(rotation)) {
					m_picture_rotation = rotation;
					final int r = rotation;
					m_camera.Modify(new Camera.Parameters.Listener() {
						public void Parameters(Camera.Parameters o_parameters) {
							o_parameters.PictureRotation(r);
						}
					});
				}
			}
		} catch (Throwable e) {
			Config.Debug("m_grav_set exception : "+e);
		}
	}
	
	private synchronized float[] m_grav_rad()
	{
        return new float[]{m_grav_rad_xy,m_grav_rad_zx};
	}
	
	private synchronized float[] m_grav_diff_get()
	{
		return new float[]{
			m_grav_prev[0]-m_grav[0],
			m_grav_prev[1]-m_grav[1],
			m_grav_prev[2]-m_grav[2],
		};
	}
	
	private synchronized float m_grav_value_get()
	{
		// Sums the absolute component changes between the last two readings, times 3, capped at 1,
		// e.g. changes 0.1, 0.05 and 0 give 0.45.
		float	gv = (
				Math.abs(m_grav_prev[0]-m_grav[0]) +
				Math.abs(m_grav_prev[1]-m_grav[1]) +
				Math.abs(m_grav_prev[2]-m_grav[2])
			)*3f;
		if (gv > 1.0f) gv = 1.0f;
		return gv;
	}
	
	/**
	 * A location counts as present only when latitude is set; m_location_update always sets both
	 * values together.
	 */
	private class LocationInfo {
		Double	latitude;		// 度
		Double	longitude;
		
		LocationInfo() {}
		
		LocationInfo(LocationInfo i_info)
		{
			latitude = i_info.latitude;
			longitude = i_info.longitude;
		}
		
		boolean Valid()
		{
			return (latitude!=null);
		}
		
		void Clear()
		{
			latitude = null;
			longitude = null;
		}
	}
	
	/**
	 * Returns a copy made under the lock so callers never see a half-updated pair.
	 */
	private synchronized LocationInfo m_location()
	{
		return new LocationInfo(m_location);
	}
	
	private synchronized void m_location_clear()
	{
		m_location.Clear();
	}
	
	/**
	 * Also pushes the coordinates into the camera parameters when a camera exists.
	 */
	private synchronized void m_location_update(final Location i_loc)
	{
		final double lat = i_loc.Refs().getLatitude();
		final double lon = i_loc.Refs().getLongitude();
		Config.Debug("lat/lon="+lat+"/"+lon);
		m_location.latitude  = lat;
		m_location.longitude = lon;
		if (m_camera!=null) {
			m_camera.Modify(new Camera.Parameters.Listener() {
				public void Parameters(Camera.Parameters o_param)
				{
					o_param.GpsLocation(lat, lon);
				}
			});
		}
	}
	
	/**
	 * Each call moves the counter through 1, 2, 3, 4, 0, giving "wait." up to "wait...." and then
	 * plain "wait".
	 */
	private synchronized String m_location_get_waiting_message()
	{
		String	p = "wait";
		m_location_wait_counter++;
		m_location_wait_counter %= 5;
		for (int i=0; i<m_location_wait_counter; ++i) p += ".";
		return p;
	}
	
	private final class LocSensor
	extends Location
	{
		LocSensor()
		{
			super(CameraPanel.this.Scope(), new Location.Listener() {
				public void onLocation(Location i_location, Location.Status i_status) {}
				public void onLocation(Location i_location) {
					m_location_update(i_location);
				}
			});
		}
	}
	
	private final class AccSensor
	extends Acceleration
	{
		AccSensor()
		{
			super(CameraPanel.this.Scope(), new Acceleration.Listener() {
				public void onAcceleration(Acceleration i_acc, float[] i_xyz) {
					m_grav_set(i_xyz);
				}
			}, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	
	/**
	 * The wait layout is shown first and the camera is built one second later, unless
	 * m_stop_camera_mode comes first. The database is opened on a worker thread meanwhile.
	 */
	private void m_start_camera_mode()
	{
		NewThreadTask(new Task() {
			public void onTask(Task.Status i_st) {
				FilterSet.DatabaseConnection	fs = new FilterSet.DatabaseConnection(i_st.Scope());
				fs.FilterSetIDs();
			}
		}).Async();
		NewContextTask(new Task() { public void onTask(Task.Status o_status) {
			Views(R.layout.camera_wait);
		} }).Async();
		
		m_task_start = NewContextTask(new Task() { public void onTask(Task.Status i_status) {
			m_start_camera_mode(i_status);
		} }).DelayTimer(Config.CAMERA_INITIALIZE_DELAY);
	}
	
	/**
	 * Runs on the context task after the delay; the camera and layers are bound to their surface
	 * ids here, so every layer exists before the redraw timer starts.
	 */
	private void m_start_camera_mode(Task.Status i_status)
	{	
		Views(R.layout.camera);
		
		Views().SurfaceItem(
			(m_camera = new Camera(new CameraEvent())),
			R.id.camera_camera).SetSurfaceTypeBuffer();
		Views().SurfaceItem(
			m_grid_fixed = new GridLayerFixed(),
			R.id.camera_grid_fixed);
		Views().SurfaceItem(
			m_grid_update = new GridLayerUpdate(),
			R.id.camera_grid_update);
		Views().SurfaceItem(
			m_text = new TextLayer(),
			R.id.camera_text);
		Views().SurfaceItem(
			m_stat = new StatusTextLayer(),
			R.id.camera_stat).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { m_start_shutter(); }
			});
		m_grid_fixed.DrawLayer();
		
		Views().ImageButton(R.id.camera_config).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { m_show_setting(); }
		});
		
		m_shutter_timing = null;
		
		// Location is cleared so a fix from an earlier session is never saved; the location sensor
		// resumes only when geotagging is enabled.
		m_location_clear();
		m_acc_sensor.Resume();
		
		if (new Config(i_status.Context()).PictureWithGeotag().Checked()) {
			Config.Debug("location provider : "+m_loc_sensor.Resume(m_loc_provider));
		}
		
		m_task_redraw = NewContextTask(new Task() {
			public void onTask(Task.Status o_status) {
				m_grid_update.DrawLayer();
				m_text.DrawLayer();
				m_stat.DrawLayer();
			}
		}).RepeatTimer(Config.CAMERA_INFO_DRAW_INTERVAL);
	}
	
	/**
	 * Cancelling m_task_start covers a pause during the start delay, when the camera does not
	 * exist yet. Both sensors are paused whether or not they were resumed, and the blank layout
	 * removes the camera surfaces.
	 */
	private void m_stop_camera_mode()
	{
		if (m_task_start!=null) m_task_start.Cancel();
		if (m_task_redraw!=null) m_task_redraw.Cancel();
		m_task_redraw = null;
		m_shutter_timing = null;
		
		m_acc_sensor.Pause();
		m_loc_sensor.Pause();
		if (m_camera!=null) m_camera.Stop();
		m_camera = null;
		m_picture_rotation = null;
		
		Views(R.layout.none);
	}
	
	void m_show_setting()
	{
		StartAction.Start(this, ConfigPanel.class);
	}
	
	/**
	 * Only one sequence can run: the check and set share the activity's lock, and a second tap
	 * returns until flag 1 or a stop clears m_shutter_timing.
	 */
	void m_start_shutter()
	{
		synchronized(this) {
			if (m_shutter_timing!=null) return;
			m_shutter_timing = new ShutterTiming();
		}
		
		m_shutter_timing.setShutterLimit(new Config(this).AutoTebureLimit().Value());
		
		m_stat.setStatText(0);
		m_camera.TakePicture(this);
	}
	
	/**
	 * The listener always returns false after handling the settings item.
	 */
	protected OptionMenu onOptionMenu()
	{
		return new OptionMenu(
			null,
			new MenuInterface.Selected() {
				public boolean onMenuSelected(MenuInterface.ItemInfo i_menu_item)
				{
					if (i_menu_item.GetID()==R.id.menu_camera_setting) {
						m_show_setting();
					}
					return false;
				}
			},
			R.menu.camera);
	}
	
	public void onCreate(
		Variant.Interface	i_local,
		Variant.Interface	i_ext)
	{
		// Window feature and fullscreen flag are set before any layout is applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Views(R.layout.none);
		StartActionList(m_filter_set_list_panel);
		m_acc_sensor = new AccSensor();
		m_loc_sensor = new LocSensor();
	
		// Created here but acquired only in onResume and released in onPause.
		m_wake_lock = Config.SystemPower(this).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, Config.GetName(this));
		m_loc_provider = new Location.Provider();
		m_loc_provider.accuracy = Criteria.ACCURACY_FINE;
		m_loc_provider.interval_hint = 3000;
	}
	
	/**
	 * The wake lock is held from resume to pause, which keeps the screen on while camera mode
	 * runs.
	 */
	public void onResume()
	{
		m_wake_lock.acquire();
		super.onResume();
		m_start_camera_mode();
	}
	
	public void onPause()
	{
		m_wake_lock.release();
		super.onPause();
		m_stop_camera_mode();
	}
}
