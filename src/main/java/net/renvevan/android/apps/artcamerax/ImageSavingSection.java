/*
 * Routes each image-writing task through one shared static flow, returning its reported Throwable.
 */
package net.renvevan.android.apps.artcamerax;

import net.renvevan.android.libs.Task;

public final class ImageSavingSection {
	private static final Task.UniqueFlow m_flow = new Task.UniqueFlow();

	public static Throwable Section(final net.renvevan.android.libs.Task o_task) {
		return m_flow.Task(o_task);
	}
}
