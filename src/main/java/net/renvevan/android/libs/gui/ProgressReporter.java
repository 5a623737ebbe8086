package net.renvevan.android.libs.gui;

/**
 * Receives the progress of a long run; may be called from any thread.
 */
public interface ProgressReporter
{
	void SetProgress(int i_now, int i_max);
	void CloseProgress();
}
