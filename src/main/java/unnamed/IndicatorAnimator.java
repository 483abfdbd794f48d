/*
 * Runs the transition of a dot indicator between positions using the settings held in an
 * IndicatorConfig. animate() switches on the configured animation type and calls one start method.
 * That method reads colors, radius, positions and duration from the config, builds the animation
 * through AnimationValueFactory, then either starts it or seeks it to the stored progress. play()
 * and playInteractive() set the interactive flag and progress before calling animate(), so these
 * fields decide how the next built animation runs, and each start method stores its animation in
 * animator for end().
 */
package unnamed;

/**
 * Manages animations for the indicator view.
 */
public class IndicatorAnimator {
    /**
     * Most recently built animation; null until a start method has run, and replaced, not ended,
     * by the next one.
     */
    public IndicatorAnimation animator;
    public IndicatorConfig attributes;
    /**
     * Kept for the NONE case, which bypasses the factory.
     */
    public AnimationValueFactory.Listener listener;
    public AnimationValueFactory valueController;
    /**
     * When true, start methods seek to progress instead of playing; set by play() and
     * playInteractive().
     */
    public boolean interactive;
    public float progress;

    /**
     * Initializes a new instance of IndicatorAnimator.
     *
     * @param attributes Indicator attributes.
     * @param listener Listener on update events.
     */
    public IndicatorAnimator(IndicatorConfig attributes, AnimationValueFactory.Listener listener) {
        // The factory receives the same listener that animate() calls directly for the NONE type.
        this.valueController = new AnimationValueFactory(listener);
        this.listener = listener;
        this.attributes = attributes;
    }

    /**
     * Starts the animation that matches the configured animation type.
     */
    public final void animate() {
        IndicatorAnimationType type = attributes.getAnimationType();

        switch (type) {
            case NONE:
                // NONE builds no animation and reports an update with a null value, leaving
                // animator as it was.
                listener.onUpdate(null);
                break;

            case COLOR:
                startColorAnimation();
                break;

            case SCALE:
                startScaleAnimation();
                break;

            case WORM:
                startWormAnimation();
                break;

            case FILL:
                startFillAnimation();
                break;

            case SLIDE:
                startSlideAnimation();
                break;

            case THIN_WORM:
                startThinWormAnimation();
                break;

            case DROP:
                startDropAnimation();
                break;

            case SWAP:
                startSwapAnimation();
                break;

            case SCALE_DOWN:
                startScaleDownAnimation();
                break;

            // Any other type value does nothing.
            default:
                break;
        }
    }

    /**
     * Starts a non-interactive animation from the beginning.
     */
    public void play() {
        interactive = false;
        // Progress is reset to 0 although start methods read it only in interactive mode.
        progress = 0f;
        animate();
    }

    /**
     * Creates and runs the color animation.
     */
    public final void startColorAnimation() {
        int selectedColor = attributes.getSelectedColor();
        int unselectedColor = attributes.getUnselectedColor();
        long duration = attributes.getAnimationDuration();

        // Animates from the unselected to the selected color over the configured duration.
        IndicatorAnimation colorAnimation = valueController.color()
                .withColors(unselectedColor, selectedColor)
                .duration(duration);

        // Interactive mode only seeks the animation to progress, for example 0.5 for halfway, and
        // never calls start().
        if (interactive) {
            colorAnimation.setProgress(progress);
        } else {
            colorAnimation.start();
        }

        animator = colorAnimation;
    }

    /**
     * Creates and runs the drop animation.
     */
    public final void startDropAnimation() {
        // With an interactive config the move runs from the selected to the selecting position;
        // otherwise it runs from the last selected to the selected position, e.g. last 1 and
        // selected 3 animate from dot 1 to dot 3.
        int selectedPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectedPosition() : attributes.getLastSelectedPosition();

        int selectingPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectingPosition() : attributes.getSelectedPosition();

        // Positions are turned into coordinates by IndicatorCoordinates using the same config.
        int selectedCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectedPosition);
        int selectingCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectingPosition);

        int defaultSize = attributes.getHeight();
        int heightSize = attributes.getWidth();

        // Horizontal layouts use the config's height, others its width.
        int height = attributes.getOrientation() == IndicatorOrientation.HORIZONTAL ? defaultSize : heightSize;

        int dotWidth = attributes.getRadius();
        long duration = attributes.getAnimationDuration();

        // With a size of 20 and radius 6 the two extra drop values are 38 (20 + 6 * 3) and 26 (20
        // + 6), followed by the radius itself.
        IndicatorAnimation dropAnimation = valueController.drop()
                .dropDuration(duration)
                .withDropValues(selectedCoordinate, selectingCoordinate, height + (dotWidth * 3), height + dotWidth, dotWidth);

        if (interactive) {
            dropAnimation.setProgress(progress);
        } else {
            dropAnimation.start();
        }

        animator = dropAnimation;
    }

    /**
     * Ends the current animation.
     */
    public void end() {
        // Does nothing before any animation has been built; only the latest stored animation can
        // be ended.
        if (animator != null) {
            animator.end();
        }
    }

    /**
     * Creates and runs the fill animation.
     */
    public final void startFillAnimation() {
        int selectedColor = attributes.getSelectedColor();
        int unselectedColor = attributes.getUnselectedColor();
        int radius = attributes.getRadius();
        int strokeWidth = attributes.getStrokeWidth();

        long duration = attributes.getAnimationDuration();
        // Fill uses both colors together with the radius and stroke width read from the config at
        // this call.
        IndicatorAnimation fillAnimation = valueController.fill()
                .withFillValues(unselectedColor, selectedColor, radius, strokeWidth)
                .duration(duration);

        if (interactive) {
            fillAnimation.setProgress(progress);
        } else {
            fillAnimation.start();
        }

        animator = fillAnimation;
    }

    /**
     * Starts an interactive animation based on the specified animation type / progress.
     *
     * @param progress Progress of the animation / value between 0.0 and 1.0.
     */
    public void playInteractive(float progress) {
        // The interactive flag stays set until play() is called, so later animate() calls also
        // seek rather than start.
        interactive = true;
        this.progress = progress;
        animate();
    }

    /**
     * Creates and runs the scale animation.
     */
    public final void startScaleAnimation() {
        int selectedColor = attributes.getSelectedColor();
        int unselectedColor = attributes.getUnselectedColor();
        int radius = attributes.getRadius();
        // The scale factor from the config is passed unchanged along with both colors and the
        // radius.
        float scaleFactor = attributes.getScaleFactor();

        long duration = attributes.getAnimationDuration();
        IndicatorAnimation scaleAnimation = valueController.scale()
                .withScaleValues(unselectedColor, selectedColor, radius, scaleFactor)
                .duration(duration);

        if (interactive) {
            scaleAnimation.setProgress(progress);
        } else {
            scaleAnimation.start();
        }

        animator = scaleAnimation;
    }

    /**
     * Creates and runs the scale-down animation.
     */
    public final void startScaleDownAnimation() {
        int selectedColor = attributes.getSelectedColor();
        int unselectedColor = attributes.getUnselectedColor();
        int radius = attributes.getRadius();
        float scaleFactor = attributes.getScaleFactor();

        long duration = attributes.getAnimationDuration();
        // Same inputs as the scale animation; only the factory method differs.
        IndicatorAnimation scaleDownAnimation = valueController.scaleDown()
                .withScaleValues(unselectedColor, selectedColor, radius, scaleFactor)
                .duration(duration);

        if (interactive) {
            scaleDownAnimation.setProgress(progress);
        } else {
            scaleDownAnimation.start();
        }

        animator = scaleDownAnimation;
    }

    /**
     * Creates and runs the slide animation.
     */
    public final void startSlideAnimation() {
        // Same position choice as the drop animation.
        int selectedPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectedPosition() : attributes.getLastSelectedPosition();

        int selectingPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectingPosition() : attributes.getSelectedPosition();

        int selectedCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectedPosition);
        int selectingCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectingPosition);

        long duration = attributes.getAnimationDuration();
        // Slide passes only the two coordinates plus the duration.
        IndicatorAnimation slideAnimation = valueController.slide()
                .withCoordinates(selectedCoordinate, selectingCoordinate)
                .duration(duration);

        if (interactive) {
            slideAnimation.setProgress(progress);
        } else {
            slideAnimation.start();
        }

        animator = slideAnimation;
    }

    /**
     * Creates and runs the swap animation.
     */
    public final void startSwapAnimation() {
        int selectedPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectedPosition() : attributes.getLastSelectedPosition();

        int selectingPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectingPosition() : attributes.getSelectedPosition();

        int selectedCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectedPosition);
        int selectingCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectingPosition);

        long duration = attributes.getAnimationDuration();
        // Swap uses the same coordinate pair as slide, from the position being left to the one
        // being reached.
        IndicatorAnimation swapAnimation = valueController.swap()
                .withCoordinates(selectedCoordinate, selectingCoordinate)
                .duration(duration);

        if (interactive) {
            swapAnimation.setProgress(progress);
        } else {
            swapAnimation.start();
        }

        animator = swapAnimation;
    }

    /**
     * Creates and runs the thin worm animation.
     */
    public final void startThinWormAnimation() {
        int selectedPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectedPosition() : attributes.getLastSelectedPosition();

        int selectingPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectingPosition() : attributes.getSelectedPosition();

        int selectedCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectedPosition);
        int selectingCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectingPosition);

        // Direction comes from the positions, not the coordinates: moving from dot 1 to dot 3
        // gives true, from 3 to 1 false, and equal positions false.
        boolean isRightSide = selectingPosition > selectedPosition;
        int dotWidth = attributes.getRadius();

        long duration = attributes.getAnimationDuration();
        // The radius is handed over as the worm width, and the duration goes through wormDuration
        // rather than duration.
        IndicatorAnimation wormAnimation = valueController.thinWorm()
                .withWormValues(selectedCoordinate, selectingCoordinate, dotWidth, isRightSide)
                .wormDuration(duration);

        if (interactive) {
            wormAnimation.setProgress(progress);
        } else {
            wormAnimation.start();
        }

        animator = wormAnimation;
    }

    /**
     * Creates and runs the worm animation.
     */
    public final void startWormAnimation() {
        int selectedPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectedPosition() : attributes.getLastSelectedPosition();

        int selectingPosition = attributes.isInteractiveAnimation() ?
                attributes.getSelectingPosition() : attributes.getSelectedPosition();

        int selectedCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectedPosition);
        int selectingCoordinate = IndicatorCoordinates.coordinateOf(attributes, selectingPosition);

        boolean isRightSide = selectingPosition > selectedPosition;
        int dotWidth = attributes.getRadius();

        long duration = attributes.getAnimationDuration();
        // Same inputs as the thin worm, built through worm() instead.
        IndicatorAnimation wormAnimation = valueController.worm()
                .withWormValues(selectedCoordinate, selectingCoordinate, dotWidth, isRightSide)
                .wormDuration(duration);

        if (interactive) {
            wormAnimation.setProgress(progress);
        } else {
            wormAnimation.start();
        }

        animator = wormAnimation;
    }
}
