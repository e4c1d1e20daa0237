// Part of the stand-in for the Bukkit server API: a firework effect, which is also its own builder.
package org.bukkit;

public class FireworkEffect {

	public enum Type {
		BALL, BALL_LARGE, BURST, CREEPER, STAR
	}

	private boolean flicker, trail;
	private Color color, fade;
	private Type type;

	public static FireworkEffect builder() {
		return new FireworkEffect();
	}

	public FireworkEffect flicker(boolean flicker) {
		this.flicker = flicker;
		return this;
	}

	public FireworkEffect trail(boolean trail) {
		this.trail = trail;
		return this;
	}

	/**
	 * Replaces the colour, whereas Bukkit's builder adds each given colour to a list.
	 */
	public FireworkEffect withColor(Color color) {
		this.color = color;
		return this;
	}

	public FireworkEffect withFade(Color fade) {
		this.fade = fade;
		return this;
	}

	public FireworkEffect with(Type type) {
		this.type = type;
		return this;
	}

	public FireworkEffect build() {
		return this;
	}

	public String toString() {
		return type + " " + color + " fading to " + fade + (flicker ? ", flicker" : "") + (trail ? ", trail" : "");
	}
}
