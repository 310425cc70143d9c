/*
 * Decodes the whole stream once, in the constructor, and keeps the decoded image with its pixel
 * width and height as final fields. A stream that ImageIO cannot decode raises IOException, so no
 * instance ever holds a null image.
 */
package com.ixtavan.shizi.dto.mobile;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import lombok.Getter;

/**
 * An image read from a stream, with its size, for ImageUtil to scale.
 */
@Getter
public class ImgCompress {
    private final Image img;
    private final int width;
    private final int height;

    public ImgCompress(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        // ImageIO.read returns null rather than throwing when no installed reader recognises the
        // data.
        if (image == null) {
            throw new IOException("not an image");
        }
        this.img = image;
        this.width = image.getWidth(null);
        this.height = image.getHeight(null);
    }
}
