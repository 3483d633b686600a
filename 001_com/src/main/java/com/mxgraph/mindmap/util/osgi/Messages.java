package com.mxgraph.mindmap.util.osgi;

import com.callavo.chaos.internationalization.I18n;

/**
 * Simple class to provide access to internationalised translations.
 *
 */
public final class Messages {
  
  /**
   * The translation service to use.
   */
  private static I18n i18n = null;
  
  /**
   * Not instantiable.
   */
  private Messages() {
  }
  
  /**
   * Sets the translation service.
   * 
   * @param i18nIn The i18n service to use.
   */
  public static void setI18n(final I18n i18nIn) {
    i18n = i18nIn;
  }
  
  /**
   * A null key throws IllegalArgumentException. With no I18n set, the key is returned between
   * exclamation marks, e.g. "title" gives "!title!".
   */
  public static String getLocalizedText(final String key) {
    validateGetLocalizedText(key);
    
    String text = null;
    
    if (i18n != null) {
      text = i18n.getLocalizedText(key);
    } else {
      text = "!" + key + "!";
    }
    
    return text;
  }

  private static void validateGetLocalizedText(final String key) {
    if (key == null) {
      throw new IllegalArgumentException("must provide a non-null key");
    }
  }
}
