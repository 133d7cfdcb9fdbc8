package io.codetail.a;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class m {
  /**
   * Decided once per process from the SDK level.
   */
  private static final boolean LOLLIPOP_PLUS =
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  /**
   * Chosen by SDK level: d from API 18, c from API 14, plain b_2 below that.
   */
  private static Animator.AnimatorListener getRevealFinishListener(a_2 container) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
      return new d(container);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      return new c(container);
    }
    return new b_2(container);
  }

  /**
   * Creates a circular reveal animation.
   *
   * @param view target view to be revealed
   * @param centerX center X coordinate in px
   * @param centerY center Y coordinate in px
   * @param startRadius initial radius in px
   * @param endRadius end radius in px
   * @return {@link g} to be started
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static g createCircularReveal(View view, int centerX, int centerY,
                    float startRadius, float endRadius) {
    // The parent is cast to a_2 below. Any other parent fails early with IllegalArgumentException.
    if (!(view.getParent() instanceof a_2)) {
      throw new IllegalArgumentException(
              "View must be inside RevealFrameLayout or RevealLinearLayout.");
    }

    a_2 container = (a_2) view.getParent();

    // The container gets the center, radii and a weak reference to the view before either
    // animation path is built.
    container.a(new e(centerX, centerY, startRadius, endRadius, new WeakReference<>(view)));

    g animation;
    // From Lollipop the platform's createCircularReveal animator is wrapped, and the container is
    // still passed along.
    if (LOLLIPOP_PLUS) {
      animation = new i(
              ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius),
              container
      );
    } else {
      // Older levels animate the container's a_2.a property from startRadius to endRadius.
      ObjectAnimator revealAnimator = ObjectAnimator.ofFloat(container,
              a_2.a,
              new float[]{startRadius, endRadius}
      );

      Animator.AnimatorListener listener = getRevealFinishListener(container);
      revealAnimator.addListener(listener);

      animation = new k(revealAnimator, container);
    }

    return animation;
  }
}
