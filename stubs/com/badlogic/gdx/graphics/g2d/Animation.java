/* Stand-in for libGDX 0.9 (not served by any registry): only the members this project calls. */
package com.badlogic.gdx.graphics.g2d;

import java.util.List;

public class Animation {
	public float frameDuration;
	private final List<TextureRegion> keyFrames;

	public Animation (float frameDuration, List<TextureRegion> keyFrames) {
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
	}

	public TextureRegion getKeyFrame (float stateTime, boolean looping) {
		int frame = (int)(stateTime / frameDuration);
		frame = looping ? frame % keyFrames.size() : Math.min(keyFrames.size() - 1, frame);
		return keyFrames.get(frame);
	}
}
