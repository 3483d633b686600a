package com.zalbevio.chaos.launcher;

/**
 * The service that holds the program arguments.
 */
public class ArgumentsService {

    private String[] arguments = new String[0];

    public String[] getArguments() {
        return arguments.clone();
    }

    public void setArguments(final String[] arguments) {
        this.arguments = arguments.clone();
    }
}
