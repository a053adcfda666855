/*
 * Loads a button's pictures from resources named by a base path plus a suffix (_1 normal, _2
 * pressed, _3 the card picture) and switches the shown image between pressed (state 0) and normal
 * (state 1). Normally both images are cached. Once SmsGameCanvas.lowMemory is set, only widths are
 * measured, the caller's fallback image serves as the normal one, and showPressed reloads the
 * pressed image on every call. pressedWidth and normalWidth are static and shared by all buttons,
 * and CarouselView builds its geometry from them.
 */
package RENTENO;

import java.io.IOException;

import javax.microedition.lcdui.Image;

// Button image container with 3 states: pressed, normal, disabled.
public final class ButtonImages implements Navigable {
  Image pressedImage;
  Image normalImage;
  public Image currentImage;
  public int x;
  public int y;
  public int height;
  public int width;
  /**
   * Static: each cached load overwrites it, so it holds the width of the last button loaded.
   */
  public static int pressedWidth;
  public static int normalWidth;
  private String basePath;
  public String label;
  private String pressedSuffix;
  private String normalSuffix;
  private String disabledSuffix;
  public byte state;
  /** The card's number, appended to the SMS that sends it. */
  public String code;

  /**
   * path carries no leading slash or suffix; both are added here, so "card" loads "/card_1.png"
   * and "/card_2.png".
   */
  public ButtonImages(String path, Image fallbackImage, String label) throws Exception {
    this.pressedSuffix = "_2.png";
    this.normalSuffix = "_1.png";
    this.disabledSuffix = "_3.png";
    this.basePath = path;
    this.code = path;
    this.label = label;

    // An IOException from any load is swallowed, leaving the images unset and the shared widths as
    // they were.
    try {
      // In low-memory mode each width is measured only while it is still zero, so the first button
      // decides it, and the measuring image is not kept.
      if(SmsGameCanvas.lowMemory) {
        if(pressedWidth == 0) {
          pressedWidth = Image.createImage(new StringBuffer().append("/").append(path).append(this.pressedSuffix).toString()).getWidth();
        }

        if(normalWidth == 0) {
          normalWidth = Image.createImage(new StringBuffer().append("/").append(path).append(this.normalSuffix).toString()).getWidth();
        }

        this.normalImage = fallbackImage;
      } else {
        try {
          this.normalImage = Image.createImage(new StringBuffer().append("/").append(path).append(this.normalSuffix).toString());
          this.pressedImage = Image.createImage(new StringBuffer().append("/").append(path).append(this.pressedSuffix).toString());
        } catch (OutOfMemoryError error) {
          SmsGameCanvas.lowMemory = true;
          throw new Exception("Not enought memory");
        }

        pressedWidth = this.pressedImage.getWidth();
        normalWidth = this.normalImage.getWidth();
      }
    } catch (IOException e) {
    }

    // Every button starts in state 1 with its normal image.
    this.showNormal();
  }

  public final String getText() {
    return this.label;
  }

  // The card's picture, shown in the preview and in the compose header.
  public final Image getImage() {
    try {
      return Image.createImage(new StringBuffer().append("/").append(this.basePath).append(this.disabledSuffix).toString());
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * width and height follow whichever image is shown; the carousel centers buttons and their
   * panels by them.
   */
  private void setImage(Image image) {
    this.currentImage = image;
    this.height = image.getHeight();
    this.width = image.getWidth();
  }

  public final Image createNormalImage() {
    try {
      return Image.createImage(new StringBuffer().append("/").append(this.basePath).append(this.normalSuffix).toString());
    } catch (IOException e) {
      return null;
    }
  }

  public final void showPressed() {
    // When low on memory, reload image on demand instead of caching
    if(SmsGameCanvas.lowMemory) {
      try {
        Image image = Image.createImage(new StringBuffer().append("/").append(this.basePath).append(this.pressedSuffix).toString());
        this.setImage(image);
        this.state = 0;
        // Reloading updates the shared pressedWidth too.
        pressedWidth = image.getWidth();
        return;
      } catch (Exception e) {
        // On a failed reload the state and the shown image stay unchanged.
        return;
      }
    }

    this.state = 0;
    this.setImage(this.pressedImage);
  }

  public final void showNormal() {
    this.state = 1;
    this.setImage(this.normalImage);
  }
}
