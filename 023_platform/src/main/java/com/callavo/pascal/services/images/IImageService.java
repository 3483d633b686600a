package com.callavo.pascal.services.images;

/**
 * The image library service, as the bundles that hold it see it.
 */
public interface IImageService {
}
