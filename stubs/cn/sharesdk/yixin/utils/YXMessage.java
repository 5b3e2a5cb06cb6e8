/*
 * Stand-in for the Yixin SDK's YXMessage (not served by any registry): the message that the
 * Yixin client hands to the app's callback screen. The app only passes it on.
 */
package cn.sharesdk.yixin.utils;

import java.io.Serializable;

public class YXMessage implements Serializable {
}
