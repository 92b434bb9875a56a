/*
 * A single callback for anything that must react to an integer time value.
 */
package me.ixnovik.shot;

public interface Updatable {

	void update(int time);
}
