package cat.bcn.museus.zxing;

/**
 * Provides an indication of from where the <code>CaptureActivity</code> was invoked.
 * 
 */
public enum IntentSource {

  /**
   * Each constant names one way the capture screen can be started.
   */
  NATIVE_APP_INTENT, PRODUCT_SEARCH_LINK, ZXING_LINK, NONE

}
