/*
 * Plays a frame animation on a button or image by swapping its texture regions as time passes, as
 * a pooled scene2d action. Instances come from a shared pool through $, are bound to an actor by
 * setTarget, driven by act each frame, and go back to the pool on finish.
 */
package com.valvotro.auxiliary;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.AnimationAction;
import com.badlogic.gdx.scenes.scene2d.actions.ActionResetingPool;
import com.badlogic.gdx.scenes.scene2d.actors.Button;
import com.badlogic.gdx.scenes.scene2d.actors.Image;

public class SpriteAnimation extends AnimationAction {
    private static final ActionResetingPool<SpriteAnimation> pool = new ActionResetingPool<SpriteAnimation>(4, 100) {
        protected SpriteAnimation newObject() {
            return new SpriteAnimation();
        }
    };

    protected Animation animation;

    public static SpriteAnimation $(Animation animation, float duration) {
        SpriteAnimation action = pool.obtain();
        action.animation = animation;
        action.duration = duration;
        // Precomputed so progress needs only a multiply; a duration of 0.5 gives 2.
        action.invDuration = 1 / duration;
        return action;
    }

    @Override
    public void setTarget(Actor actor) {
        // Pooled instances are reused, so progress and the done flag are cleared here to restart
        // from the first frame.
        target = actor;
        this.taken = 0;
        this.done = false;
    }

    @Override
    public void act(float delta) {
        // the frames are timed in seconds, so the progress is turned back into time elapsed
        float time = createInterpolatedAlpha(delta) * duration;

        // Both button regions get the same frame so it shows whether pressed or not; other actor
        // types are left untouched, and looping is off so the last frame holds.
        if (target instanceof Button) {
            ((Button) target).unpressedRegion = animation.getKeyFrame(time, false);
            ((Button) target).pressedRegion = animation.getKeyFrame(time, false);
        }
        else if (target instanceof Image) {
            ((Image) target).region = animation.getKeyFrame(time, false);
        }
    }

    public void finish() {
        super.finish();
        // The instance is back in the pool after this and must not be used again.
        pool.free(this);
    }

    public Action copy() {
        SpriteAnimation res = $(this.animation, this.duration);
        // The interpolator is copied, not shared, so each copy keeps its own state.
        if (interpolator != null) {
            res.setInterpolator(interpolator.copy());
        }
        return res;
    }
}
