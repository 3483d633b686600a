/*
 * Declares an entry point whose main method performs no work.
 */
package com.mxgraph.mindmap;

public class Main
{
    public static void main(String[] args)
    {
    }
}
