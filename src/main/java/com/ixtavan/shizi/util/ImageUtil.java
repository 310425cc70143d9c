/*
 * Scales an ImgCompress image to fit a target box and streams it as JPEG to a servlet output
 * stream. resizeFix chooses which side to fix, the by-width or by-height helper derives the other
 * side, and resize draws and encodes the result.
 */
package com.ixtavan.shizi.util;

import com.ixtavan.shizi.dto.mobile.ImgCompress;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.ServletOutputStream;

public class ImageUtil {

    public static void resizeFix(int w, int h, ImgCompress imgCompress,ServletOutputStream os) throws IOException {
        // compare aspect ratios as fractions, not truncated integers
        if ((double) imgCompress.getWidth()/imgCompress.getHeight()>(double) w/h){
            // Example: an 800x400 source in a 200x200 box has ratio 2.0 > 1.0, so the width is
            // fixed at 200 and the height becomes 400*200/800 = 100.
            resizeByWidth(w, imgCompress,os);
        } else {
            resizeByHeight(h, imgCompress,os);
        }
    }

    public static void resizeByWidth(int w, ImgCompress imgCompress, ServletOutputStream os) throws IOException{
        // Multiplying before dividing keeps integer precision; the result is truncated, and a zero
        // source width throws ArithmeticException.
        int h = (imgCompress.getHeight() * w / imgCompress.getWidth());
        resize(w, h, imgCompress,os);
    }

    public static void resizeByHeight(int h, ImgCompress imgCompress, ServletOutputStream os) throws IOException{
        int w = (imgCompress.getWidth() * h / imgCompress.getHeight());
        resize(w, h, imgCompress,os);
    }

    public static void resize(int w, int h, ImgCompress imgCompress,ServletOutputStream os) throws IOException {

        // TYPE_INT_RGB has no alpha channel, which suits JPEG output.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().drawImage(imgCompress.getImg(), 0, 0, w, h, null);
        ImageIO.write(image,"jpg",os);
    }

}
