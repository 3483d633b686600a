package com.mxgraph.mindmap.model;

//Use mmImageCell instead
public class mmSketchCell extends mmImageCell {}
