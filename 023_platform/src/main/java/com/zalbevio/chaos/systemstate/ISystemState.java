package com.zalbevio.chaos.systemstate;

/**
 * The state of the program that actions are told of when it changes.
 */
public interface ISystemState {
}
