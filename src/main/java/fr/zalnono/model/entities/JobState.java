/*
 * Names four job states: Nothing, Working, Breaking and Finished.
 */
package fr.zalnono.model.entities;

public enum JobState {
	Nothing, Working, Breaking, Finished
}
