package unnamed;

import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Tints {@link Drawable}s and sets view backgrounds on different SDK versions.
 */
public class DrawableTintHelper
{
	/**
	 * Gives a drawable a color using a specific tint mode.
	 *
	 * @param drawable The drawable to edit
	 * @param withAlpha If the given drawable should be mutated before it is tinted
	 * @param color The color to tint with
	 * @param tintMode An optional tint mode (can be null)
	 * @return The tinted drawable, or null if none was given
	 */
	public static Drawable applyTint(Drawable drawable, boolean withAlpha, int color,
									 PorterDuff.Mode tintMode)
	{
		// Make sure we have a proper drawable
		if (drawable != null)
		{
			// A null tint mode falls back to SRC_IN, so callers may pass null.
			if (tintMode == null)
			{
				tintMode = PorterDuff.Mode.SRC_IN;
			}

			// On this path the filter goes onto a mutated copy only when withAlpha asks for one.
			if (BuildChecks.isColorFilterPreferred(true))
			{
				if (withAlpha)
				{
					drawable = drawable.mutate();
				}
				drawable.setColorFilter(color, tintMode);
			}
			else
			{
				if (withAlpha)
				{
					// wrap can return a different object, so callers must use the returned
					// drawable, not the one they passed in.
					drawable = DrawableCompatHelper.wrap(drawable.mutate());
				}

				DrawableCompatHelper.setTintMode(drawable, tintMode);
				DrawableCompatHelper.setTint(drawable, color);
			}

			drawable.invalidateSelf();
		}

		return drawable;
	}

	@TargetApi(16)
	public static void setBackgroundCompat(View v, Drawable drawable)
	{
		// setBackground exists only from API 16; older versions need setBackgroundDrawable.
		if (BuildChecks.isJellyBeanOrHigher())
		{
			v.setBackground(drawable);
		}
		else
		{
			v.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Mutates a drawable and gives it a color using a specific tint mode.
	 *
	 * @param drawable The drawable to edit
	 * @param color The color to tint with
	 * @param tintMode An optional tint mode (can be null)
	 * @return The tinted drawable, or null if none was given
	 */
	public static Drawable tintDrawable(Drawable drawable, int color,
										PorterDuff.Mode tintMode)
	{
		return applyTint(drawable, true, color, tintMode);
	}
}
