package net.renvevan.android.libs.sensor;

import java.util.List;

import net.renvevan.android.libs.Task;
import net.renvevan.android.libs.geometry.Size2;
import net.renvevan.android.libs.gui.SurfaceItem;

// SKELETON: to be implemented
public class Camera
implements SurfaceItem.Listener
{
	public interface Listener
	{
		void onCameraCreate(Camera o_camera);
		void onCameraPreview(Parameters o_parameters, SurfaceItem.Listener.Format i_format);
		int onCameraPictureFlag(Camera o_camera);
		void onCameraPicture(Camera o_camera, byte[] i_data, int i_flag);
	}

	public static final class Parameters
	{
		public interface Listener
		{
			void Parameters(Parameters o_parameters);
		}

		public final android.hardware.Camera.Parameters parameters;

		Parameters(android.hardware.Camera.Parameters i_parameters) { parameters = i_parameters; }

		public List<Size2> PictureSizes() { throw new UnsupportedOperationException(); }
		public List<Size2> PreviewSizes() { throw new UnsupportedOperationException(); }
		public void PreviewSize(int i_width, int i_height) { throw new UnsupportedOperationException(); }
		public void PictureSize(int i_width, int i_height) { throw new UnsupportedOperationException(); }
		public void JpegQuality(int i_quality) { throw new UnsupportedOperationException(); }
		public void WhiteBalance(String i_mode) { throw new UnsupportedOperationException(); }
		public void FocusMode(String i_mode) { throw new UnsupportedOperationException(); }
		public void FlashMode(String i_mode) { throw new UnsupportedOperationException(); }
		public void PictureRotation(int i_rotation) { throw new UnsupportedOperationException(); }
		public void GpsLocation(double i_latitude, double i_longitude) { throw new UnsupportedOperationException(); }
	}

	public Camera(Listener i_listener) { throw new UnsupportedOperationException(); }

	public static int SelectNearestCameraSizeRatio(Size2[] i_sizes, int i_width, int i_height) { throw new UnsupportedOperationException(); }

	public void TakePicture(Task.Provider i_provider) { throw new UnsupportedOperationException(); }
	public void Restart() { throw new UnsupportedOperationException(); }
	public void Modify(Parameters.Listener i_listener) { throw new UnsupportedOperationException(); }
	public void Stop() { throw new UnsupportedOperationException(); }

	public void onSurfaceCreated(SurfaceItem o_item) { throw new UnsupportedOperationException(); }
	public void onSurfaceChanged(SurfaceItem o_item, SurfaceItem.Listener.Format i_format) { throw new UnsupportedOperationException(); }
	public void onSurfaceDestroyed(SurfaceItem o_item) { throw new UnsupportedOperationException(); }
}
