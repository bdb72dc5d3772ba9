package com.velvonex.sds.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an image as a JPEG file to a stream, at a quality from 0 to 100, through javax.imageio.
 */
public class JpegEncoder
{
  private Image mImage;
  private int mQuality;
  private OutputStream mOut;

  public JpegEncoder(Image image, int quality, OutputStream out)
  {
    mImage = image;
    mQuality = quality;
    mOut = out;
  }

  /**
   * Encodes the image and writes it to the stream; the stream is left open.
   */
  public void Compress() throws IOException
  {
    // JPEG has no alpha: draw the image on an RGB buffer first
    BufferedImage rgb = new BufferedImage(mImage.getWidth(null), mImage.getHeight(null),
                                          BufferedImage.TYPE_INT_RGB);
    rgb.getGraphics().drawImage(mImage, 0, 0, null);
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(mQuality / 100f);
    ImageOutputStream ios = ImageIO.createImageOutputStream(mOut);
    try
    {
      writer.setOutput(ios);
      writer.write(null, new IIOImage(rgb, null, null), param);
      ios.flush();
    }
    finally
    {
      writer.dispose();
      if (ios != null)
        ios.close();
    }
  }
}
