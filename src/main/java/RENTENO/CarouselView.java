/*
 * Shows a ring of buttons laid out on a squeezed ellipse and turns it one slot at a time. update,
 * driven by the inherited key state and repeat timer, starts a right or left turn by stamping
 * rightStartTime or leftStartTime. tick then runs the turn for 400 ms, shifting the list's current
 * index halfway through, and layoutButtons places every button for the current angle. paint draws
 * the far buttons first and the front one last, so nearer buttons overlap farther ones. setUp must
 * run after all buttons are added, since it reads the shared ButtonImages widths and the list's
 * neighbours of the current button.
 */
package RENTENO;

import javax.microedition.lcdui.Graphics;

// Carousel widget: rotating ring of buttons with drive/idle animations.
public final class CarouselView extends Widget {
  /**
   * -1 means no turn in this direction is running; otherwise it holds the elapsedTime at which the
   * turn began.
   */
  private int leftStartTime;
  private int rightStartTime;
  /**
   * Time the last turn ended, which starts the front button's bounce in paintButton; -1 means no
   * bounce.
   */
  private int lastStopTime;
  public int spinRepeatDelay;
  private CyclicList buttons;
  private final int trackWidth;
  private SmsGameCanvas owner;
  private int radius;
  private int trackY;
  /**
   * Angle between neighbouring slots in milli-degrees; setUp sets 30000, so twelve slots close a
   * full 360-degree ring.
   */
  private int slotAngle;
  private int centerX;
  private int baseY;
  private int easedProgress;
  /**
   * Extra rotation in milli-degrees added to every slot during a turn; 0 at rest.
   */
  private int angleOffset;
  /**
   * List index that layoutButtons places at the front; it changes only when a turn ends, while
   * buttons.index already moves halfway through.
   */
  private int frontIndex;
  private Sprite driveAnim;
  private Sprite idleAnim;
  /**
   * Set when a turn begins and cleared once the list has stepped, so the step happens once per
   * turn.
   */
  private boolean stepStarted;
  /**
   * True between turns; the first tick of a turn sees it and does the one-time setup for that
   * turn.
   */
  private boolean finishedCycle;

  public CarouselView(SmsGameCanvas owner, Widget parent, Rect bounds, byte font, int color) {
    super(parent, bounds, font, color);
    this.buttons = new CyclicList();
    this.leftStartTime = -1;
    this.rightStartTime = -1;
    this.lastStopTime = -1;
    this.spinRepeatDelay = 0;
    this.trackWidth = SmsGameCanvas.resources.areas[388].width * 4;
    this.radius = 240;
    this.centerX = SmsGameCanvas.screenWidth >> 1;
    this.baseY = SmsGameCanvas.screenHeight >> 1;
    this.stepStarted = false;
    this.finishedCycle = true;
    this.owner = owner;
  }

  public final void addButton(ButtonImages button) {
    this.buttons.addElement(button);
  }

  public final ButtonImages getFrontButton() {
    return this.buttons.current();
  }

  public final void setUp() {
    this.slotAngle = 30000;
    // Radius in pixels from the circumference of 12 buttons, divided by 2π scaled by 1000 (6280).
    // E.g. pressedWidth 40 plus trackWidth 20 gives 60*12*1000/6280 = 114.
    this.radius = (ButtonImages.pressedWidth + this.trackWidth) * 12 * 1000 / 6280;
    this.trackY = Contact2.top + Contact2.height - SmsGameCanvas.resources.areas[398].height - 3;
    // With sinDegrees in thousandths the front slot has dy 1000, depth 1400 and a y offset of
    // 1400*65/1000 = 91, so the front button's center lands at trackY - pressedWidth/2 - 3.
    this.baseY = this.trackY - ((ButtonImages.pressedWidth >> 1) + 91 + 3);
    // Marks the front button and its near neighbours pressed; the rest keep the normal state their
    // constructor set.
    this.buttons.current().showPressed();
    this.buttons.prev2().showPressed();
    this.buttons.prev().showPressed();
    this.buttons.next().showPressed();
    Sprite.load("/karusel.anm3");
    this.driveAnim = Sprite.find("/karusel.anm3", "karusel_drive");
    this.idleAnim = Sprite.find("/karusel.anm3", "karusel_statik");
    // Placing the buttons here gives the first paint positions before any turn has run.
    this.layoutButtons();
  }

  public final void tick() {
    this.update();
    // A right turn is handled first when both start times are set.
    if(this.rightStartTime != -1) {
      if(this.finishedCycle) {
        this.buttons.prev2().showPressed();
        this.buttons.next2().showNormal();
        this.stepStarted = true;
        // Restamps the start with this tick's time so the eased curve begins at the turn's first
        // layout.
        this.rightStartTime = SmsGameCanvas.elapsedTime;
        this.finishedCycle = false;
      }

      this.easedProgress = DrawUtil.ease(0L, 1000L, 400L, SmsGameCanvas.elapsedTime - this.rightStartTime, 20L);
      // E.g. progress 500 gives 500*30000/1000 = 15000, half a slot.
      this.angleOffset = this.easedProgress * this.slotAngle / 1000;
      if(this.stepStarted && SmsGameCanvas.elapsedTime - this.rightStartTime > 200) {
        // After 200 ms the list steps, which changes paint's draw order, while positions keep
        // coming from frontIndex and angleOffset until the turn ends.
        this.buttons.moveBack();
        this.stepStarted = false;
      }

      if(SmsGameCanvas.elapsedTime - this.rightStartTime > 400) {
        this.rightStartTime = -1;
        this.lastStopTime = SmsGameCanvas.elapsedTime;
        this.finishedCycle = true;
        this.frontIndex = this.buttons.index;
        this.angleOffset = 0;
      }

      // Layout runs on every tick of a turn, including the one that ends it.
      this.layoutButtons();
    } else if(this.leftStartTime != -1) {
      if(this.finishedCycle) {
        this.buttons.next2().showPressed();
        this.buttons.prev2().showNormal();
        this.stepStarted = true;
        this.leftStartTime = SmsGameCanvas.elapsedTime;
        this.finishedCycle = false;
      }

      this.easedProgress = DrawUtil.ease(0L, 1000L, 400L, SmsGameCanvas.elapsedTime - this.leftStartTime, 20L);
      // The negative offset turns the ring the other way.
      this.angleOffset = -this.easedProgress * this.slotAngle / 1000;
      if(this.stepStarted && SmsGameCanvas.elapsedTime - this.leftStartTime > 200) {
        this.buttons.moveForward();
        this.stepStarted = false;
      }

      if(SmsGameCanvas.elapsedTime - this.leftStartTime > 400) {
        this.leftStartTime = -1;
        this.lastStopTime = SmsGameCanvas.elapsedTime;
        this.finishedCycle = true;
        this.frontIndex = this.buttons.index;
        this.angleOffset = 0;
      }

      this.layoutButtons();
    }

  }

  // Places the visible buttons on an ellipse; the back half is squeezed.
  private void layoutButtons() {
    int pressedWidth = ButtonImages.pressedWidth;
    int normalWidth = ButtonImages.normalWidth;
    int slot = 0;

    // Covers twelve consecutive list positions beginning two before frontIndex; slot 2 is
    // frontIndex itself, whose angle is just angleOffset, the front center at rest.
    for(int position = this.frontIndex; position < this.frontIndex + 12; ++position) {
      int index = this.buttons.wrapIndex(position - 2);
      int angle;
      // Angles are in milli-degrees and get truncated to whole degrees for sinDegrees.
      int dx = SmsGameCanvas.sinDegrees((angle = (slot - 2) * this.slotAngle + this.angleOffset) / 1000);
      int dy;
      // sin(angle+90) is cos(angle); slots where it is zero or below form the far half. They are
      // pulled in by 1.3 times the normal-to-pressed width ratio, and their vertical offset is
      // scaled to 62.5%.
      if((dy = SmsGameCanvas.sinDegrees(angle / 1000 + 90)) <= 0) {
        dx = dx * normalWidth * 1300 / (pressedWidth * 1000);
        dy = dy * 625 / 1000;
      }

      // Depth is dy scaled by 1.4; e.g. the slot at 180 degrees has dy -1000, squeezed to -625,
      // depth -875, and sits -875*65/1000 = -56 px from baseY.
      int depth = dy * 1400 / 1000;
      // sinDegrees is taken to return thousandths, so dx*radius/1000 is in pixels.
      this.buttons.at(index).x = this.centerX + dx * this.radius / 1000;
      this.buttons.at(index).y = this.baseY + depth * 65 / 1000;
      ++slot;
    }
  }

  public final void paint(Graphics graphics) {
    super.paint(graphics);
    // The animation is drawn at baseY + 19 only while a point 10 px above that is still below the
    // top of the Contact2 area.
    if(this.baseY + 19 - 10 > Contact2.top) {
      // A held key (non-zero state) shows the drive animation, otherwise the idle one.
      if(this.state != 0) {
        Sprite.draw(graphics, this.driveAnim, this.centerX, this.baseY + 19, SmsGameCanvas.elapsedTime, -1L, true, false);
      } else {
        Sprite.draw(graphics, this.idleAnim, this.centerX, this.baseY + 19, SmsGameCanvas.elapsedTime, -1L, false, false);
      }
    }

    // While state 4 or 8 is held, one track frame is drawn lower: the left one by 2 px for state
    // 4, the right one by 1 px for state 8.
    if(this.state == 4) {
      DrawUtil.drawFrame(graphics, SmsGameCanvas.resources, 398, Contact2.left, this.trackY + 2);
      DrawUtil.drawFrame(graphics, SmsGameCanvas.resources, 397, Contact2.left + Contact2.width - SmsGameCanvas.resources.areas[398].width, this.trackY);
    } else if(this.state == 8) {
      DrawUtil.drawFrame(graphics, SmsGameCanvas.resources, 398, Contact2.left, this.trackY);
      DrawUtil.drawFrame(graphics, SmsGameCanvas.resources, 397, Contact2.left + Contact2.width - SmsGameCanvas.resources.areas[398].width, this.trackY + 1);
    } else {
      DrawUtil.drawFrame(graphics, SmsGameCanvas.resources, 398, Contact2.left, this.trackY);
      DrawUtil.drawFrame(graphics, SmsGameCanvas.resources, 397, Contact2.left + Contact2.width - SmsGameCanvas.resources.areas[398].width, this.trackY);
    }

    // The position opposite the front, six places away.
    int backIndex = this.buttons.wrapIndex(this.buttons.index + 6);

    // Far buttons paint first, from the one directly behind outward: +6, then +7 and +5, out to +9
    // and +3.
    for(int offset = 0; offset <= 3; ++offset) {
      this.paintButton(backIndex + offset, graphics);
      if(offset != 0) {
        this.paintButton(backIndex - offset, graphics);
      }
    }

    // Near buttons paint from the sides inward and end with the front button, so it overlaps its
    // neighbours; position index+3 is painted by both loops.
    for(int offset = 3; offset >= 0; --offset) {
      this.paintButton(this.buttons.index + offset, graphics);
      if(offset != 0) {
        this.paintButton(this.buttons.index - offset, graphics);
      }
    }

  }

  private void paintButton(int position, Graphics graphics) {
    int index = this.buttons.wrapIndex(position);
    ButtonImages button;
    // Pressed and normal buttons get different panel frames behind them; drawPanel receives the
    // Contact2 bounds for clipping.
    if((button = this.buttons.at(index)).state == 0) {
      DrawUtil.drawPanel(graphics, button.x - button.width / 2, button.y - button.height / 2, button.width + SmsGameCanvas.resources.areas[388].width, 400, 387, 388, Contact2.left, Contact2.top, Contact2.width, Contact2.height);
    } else if(button.state == 1) {
      DrawUtil.drawPanel(graphics, button.x - button.width / 2, button.y - button.height / 2, button.width, 362, 391, 391, Contact2.left, Contact2.top, Contact2.width, Contact2.height);
    }

    // The clip is set here so the button image is also cut at the Contact2 area.
    graphics.setClip(Contact2.left, Contact2.top, Contact2.width, Contact2.height);
    graphics.drawImage(button.currentImage, button.x, button.y, Graphics.HCENTER | Graphics.VCENTER);
    if(button.state == 0) {
      int lift = 0;
      // Frames are chosen by list index modulo the frame table, so neighbouring buttons get
      // successive frames.
      int frame = index % Navigable.pressedFrames.length;
      if(this.lastStopTime != -1 && index == this.buttons.index) {
        // Front button bounces up and back down after the carousel stops
        int bounce;
        // The bounce follows the eased curve for the first 125 ms, then 1000 minus the curve until
        // 250 ms.
        if(SmsGameCanvas.elapsedTime - this.lastStopTime > 125) {
          bounce = 1000 - DrawUtil.ease(0L, 1000L, 250L, SmsGameCanvas.elapsedTime - this.lastStopTime, 20L);
        } else {
          bounce = DrawUtil.ease(0L, 1000L, 250L, SmsGameCanvas.elapsedTime - this.lastStopTime, 20L);
        }

        if(SmsGameCanvas.elapsedTime - this.lastStopTime > 250) {
          // Clearing it after 250 ms ends the bounce for later paints.
          this.lastStopTime = -1;
        }

        // E.g. bounce 600 with a 30 px frame lifts it 600*30/3000 = 6 px; bounce 1000 would lift
        // it a third of the frame's height.
        lift = bounce * SmsGameCanvas.resources.areas[Navigable.pressedFrames[frame]].height / 3000;
      }

      // The frame is centered vertically on the button's top edge, raised by lift and lowered by 3
      // px.
      DrawUtil.drawFrameClipped(graphics, SmsGameCanvas.resources, Navigable.pressedFrames[frame], button.x - button.width / 2, button.y - button.height / 2 - SmsGameCanvas.resources.areas[Navigable.pressedFrames[frame]].height / 2 - lift + 3, Contact2.left, Contact2.top, Contact2.width, Contact2.height);
    } else if(button.state == 1) {
      int frame = index % Navigable.normalFrames.length;
      DrawUtil.drawFrameClipped(graphics, SmsGameCanvas.resources, Navigable.normalFrames[frame], button.x - button.width / 2, button.y - button.height / 2 - SmsGameCanvas.resources.areas[Navigable.normalFrames[frame]].height / 2 + 3, Contact2.left, Contact2.top, Contact2.width, Contact2.height);
    }

  }

  protected final void handleKey(int keyCode, int gameAction) {
    // Keys are ignored during a turn, so the key state cannot change mid-turn.
    if(this.rightStartTime == -1 && this.leftStartTime == -1) {
      super.handleKey(keyCode, gameAction);
    }

  }

  protected final void update() {
    // Acts only while a key state is held and its repeat delay has run out.
    if(this.state != 0 && SmsGameCanvas.elapsedTime - super.lastTime >= super.delay) {
      // The first repeat uses firstDelay; later repeats use spinRepeatDelay as the interval.
      super.delay = super.delay == 0 ? super.firstDelay : this.spinRepeatDelay;
      super.lastTime = SmsGameCanvas.elapsedTime;
      // States 2 and 1 only restart the repeat timer.
      if(this.state == 2) {
        return;
      }
      if(this.state == 1) {
        return;
      }
      // States 32, 33 and 34 reset the state to 0 before calling handleAction, so the action fires
      // once per press rather than on each repeat; 33 sends action 2, the other two action 0.
      if(this.state == 32) {
        super.state = 0;
        this.owner.handleAction((byte)0);
      } else if(this.state == 8) {
        // A held direction starts a new turn only once the previous one has ended and the repeat
        // delay has passed.
        if(this.leftStartTime == -1 && this.rightStartTime == -1) {
          this.leftStartTime = SmsGameCanvas.elapsedTime;
        }
      } else if(this.state == 4) {
        if(this.rightStartTime == -1 && this.leftStartTime == -1) {
          this.rightStartTime = SmsGameCanvas.elapsedTime;
        }
      } else if(this.state == 34) {
        super.state = 0;
        this.owner.handleAction((byte)0);
      } else if(this.state == 33) {
        super.state = 0;
        this.owner.handleAction((byte)2);
      }

    }
  }
}
