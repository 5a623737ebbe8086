/*
 * Crops a bitmap around its center to the aspect set in Config, which is read when the object is
 * built. The aspect is compared as short side over long side, and a value of zero or less leaves
 * the size unchanged, so the result spans the whole source.
 */
package net.renvevan.android.apps.artcamerax;

import android.content.Context;
import android.graphics.Bitmap;

public final class AspectApplyer {

	private final Config m_cfg;
	private final Bitmap m_src;
	private Bitmap m_des;

	AspectApplyer(Bitmap i_bitmap, Context i_context) {
		m_cfg = new Config(i_context);
		m_src = i_bitmap;
	}

	//crops the source around its center to the configured aspect ratio
	public Bitmap ApplyAspect() {

		int dx = 0, dy = 0;
		int
			wx = m_src.getWidth(),
			wy = m_src.getHeight();

		if (m_cfg.PictureAspect().Value() > 0) {
			if (wx > wy) {
				// Example: a 4000 by 3000 source with aspect 0.5625 has a ratio of 0.75, which is
				// above it, so dy = (3000 - 2250) / 2 = 375 and the height becomes 2250.
				if ((double)wy / (double)wx > m_cfg.PictureAspect().Value()) {
					dx = 0;
					dy = (int)((wy - wx * m_cfg.PictureAspect().Value()) / 2.0);
					wy -= (dy * 2);
				} else {
					dx = (int)((wx - wy / m_cfg.PictureAspect().Value()) / 2.0);
					dy = 0;
					wx -= (dx * 2);
				}
			} else {
				if ((double)wx / (double)wy > m_cfg.PictureAspect().Value()) {
					dx = (int)((wx - wy * m_cfg.PictureAspect().Value()) / 2.0);
					dy = 0;
					wx -= (dx * 2);
				} else {
					dx = 0;
					dy = (int)((wy - wx / m_cfg.PictureAspect().Value()) / 2.0);
					wy -= (dy * 2);
				}
			}
		}
		m_des = Bitmap.createBitmap(m_src, dx, dy, wx, wy);
		return m_des;
	}
}
