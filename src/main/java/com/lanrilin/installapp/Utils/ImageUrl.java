/*
 * Holds one static, reassignable string used as a preview image base.
 */
package com.lanrilin.installapp.Utils;

public class ImageUrl {
    public static String PreviewImageUrl="http://imagehost.example/appAdmin";
}
