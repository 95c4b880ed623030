/*
 * The only action is JUMP; Player reports it to the server as ACTION JUMP.
 */
package de.ixteza.Poketherus.entity;

/**
 * Actions an entity performs and the player reports to the server.
 */
public enum Action {
	JUMP
}
