/*
 * Full-screen GameCanvas that owns the pixel array and the layout metrics, draws the startup
 * splash and a centered message dialog, and forwards key and pointer events to the AppController
 * queues. Startup runs init, then paint counts its calls: two splash frames, then on the third
 * either a RenderThread loads the application or a NoticeRequest is sent. setupLayout derives
 * margins, row metrics and the footer strip from the renderer's fonts, then sizes the pixel array
 * and view area. A later resize is only recorded by sizeChanged and takes effect in
 * applyPendingSize. Shared state is split over monitors: stateLock for sizes and flags, paintLock
 * for the paint flags, bufferLock for the pixel array, and the canvas itself for view size and
 * renderer clip.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import app.core.AppConstants;
import app.core.AppMidlet;

public final class RenderCanvas extends GameCanvas {

	private AppMidlet midlet;

	private AppController controller;

	private Graphics2 renderer;

	private Graphics offscreen;

	/**
	 * Canvas size as last set by init, the splash frames or applyPendingSize; sizeChanged leaves
	 * it alone and stores the new size in pendingWidth and pendingHeight instead.
	 */
	private int bufferWidth;

	private int bufferHeight;

	/**
	 * Drawable area set by rebuildBuffers: the buffer minus the footer strip, or, in a clipped
	 * key-only layout, full height with the width reduced.
	 */
	private int viewWidth;

	private int viewHeight;

	private int footerHeight;

	/**
	 * Row-major array of bufferWidth × bufferHeight ints, replaced only under bufferLock;
	 * blitPixels copies regions of it to the off-screen graphics.
	 */
	private int[] pixels;

	private int pixelCount;

	private Image logo;

	private int menuLeft;

	private int menuTop;

	private int menuBottom;

	private int cellLeft;

	private int cellTop;

	private int cellStep;

	private int rowTop;

	private int listBottom;

	private int fontHeight;

	private int lastKey;

	/**
	 * Counts paint calls: 1 and 2 draw the splash, 3 starts loading, and later calls show the
	 * off-screen buffer.
	 */
	private int paintCount;

	/**
	 * Set from orientation by setupLayout and applyPendingSize: true for landscape and false for
	 * portrait, with both inverted when DeviceCapabilities.isKnownDevice() is true.
	 */
	private boolean clipped;

	private boolean pointerLayout;

	private int pendingWidth;

	private int pendingHeight;

	/**
	 * Set by sizeChanged while a new size waits to be applied; paint then covers the screen with
	 * the resize message.
	 */
	private boolean paintPending;

	public final Object paintLock;

	private boolean repaintRequested;

	/**
	 * Number of drawDialog calls since resetTicks; only the first of them clears the view.
	 */
	private int ticks;

	/**
	 * While true, sizeChanged ignores size events; changed only through setResizing.
	 */
	private boolean resizing;

	private final Object bufferLock;

	private final Object stateLock;

	/**
	 * Draws a bordered white box holding a centered title from label 20 and the word-wrapped
	 * message from label 21, copies the view from the pixel array to the off-screen graphics, then
	 * lets the busy popup redraw over it. Holds the canvas monitor, the same one rebuildBuffers
	 * takes while changing view size and renderer clip.
	 */
	public final void drawDialog() {
		synchronized (this) {
			int width = this.getViewWidth();
			int height = this.getViewHeight();
			// Only the first call after resetTicks clears the view, so later calls draw the box
			// over what is already there.
			if (this.ticks == 0) {
				this.renderer.clearArea(0, 0, width - 1, height - 1);
			}

			++this.ticks;
			char[] title = (new StringBuffer("- ")).append(AppConstants.defaultLabels[20].toUpperCase()).append(" -").toString().toCharArray();
			char[] message = AppConstants.defaultLabels[21].toCharArray();
			int left = this.cellLeft;
			int top;
			// The box top sits 360 pixels above the bottom on tall views and at 50 otherwise: a
			// 480-high view gives 120, a 300-high view gives 50.
			if (this.getViewHeight() > 360) {
				top = this.getViewHeight() - 360;
			} else {
				top = 50;
			}

			// The box is inset by cellLeft on both sides and the text wraps a further cellLeft
			// inside each edge; width 240 with cellLeft 4 gives a 232-wide box and lines wrapped
			// at 224.
			int boxWidth = width - this.cellLeft - this.cellLeft;
			int centerX = width / 2;
			this.renderer.wrapText(message, boxWidth - this.cellLeft - this.cellLeft, 5, 0);
			// title line, one blank line and the wrapped message lines
			int boxHeight = (this.renderer.lineCount + 2) * (this.cellStep - this.cellTop) + this.cellTop * 3;
			// Each message line takes cellStep - cellTop, which is rowHeight + cellTop; with
			// lineCount 3, cellTop 6 and cellStep 26 the height above is 5 × 20 + 18 = 118. The
			// clip keeps the drawing inside the box.
			this.renderer.setClip(left, top, left + boxWidth, top + boxHeight);
			// Colors are 0xRRGGBB values: a light grey border, a white fill, then black for the
			// text.
			this.renderer.color = 15658734;
			this.renderer.drawRect(left, top, boxWidth, boxHeight);
			this.renderer.color = 16777215;
			this.renderer.fillRect(left + 1, top + 1, boxWidth - 2, boxHeight - 2);
			this.renderer.color = 0;

			// The title baseline is one cell margin plus a row height below the box top; the title
			// is followed by a full cellStep, one cellTop more than the step between message
			// lines.
			int y = top + this.cellTop + this.renderer.rowHeight;
			// measureText gets the last index, title.length - 1, as its end; shifting left by half
			// the width (>> 1) centers the text on centerX.
			int titleWidth = this.renderer.measureText(title, 0, title.length - 1);
			this.renderer.drawText(title, centerX - (titleWidth >> 1), y);
			y += this.cellStep;

			for (int line = 0; line < this.renderer.lineCount; ++line) {
				// lineStarts and lineEnds were filled by the wrapText call above and bound each
				// wrapped line inside message.
				int lineWidth = this.renderer.measureText(message, this.renderer.lineStarts[line], this.renderer.lineEnds[line]);
				this.renderer.drawText(message, this.renderer.lineStarts[line], this.renderer.lineEnds[line], centerX - (lineWidth >> 1), y);

				y += this.cellStep - this.cellTop;
			}

			// The whole view area is copied, not just the box.
			this.blitPixels(0, 0, width, height);
			this.controller.getBusyPopup().redraw();
		}
	}

	/**
	 * Pushes part of the off-screen buffer to the screen: mode 2 the view area, mode 3 the footer
	 * strip at the bottom of the buffer, any other value the whole canvas. A buffer 320 high with
	 * footer 28 makes mode 3 flush rows 292 to 319.
	 */
	public final void flushRegion(int mode) {
		if (mode == 2) {
			this.flushGraphics(0, 0, this.getViewWidth(), this.getViewHeight());
		} else if (mode == 3) {
			this.flushGraphics(0, this.getBufferHeight() - this.getFooterHeight(), this.getBufferWidth(), this.getFooterHeight());
		} else {
			this.flushGraphics();
		}

	}

	/**
	 * super(false) keeps key events flowing to keyPressed and the other key callbacks as well as
	 * to getKeyStates. fontHeight starts at 20; setupLayout lowers it on short screens.
	 */
	public RenderCanvas(AppMidlet midlet, AppController controller) {
		super(false);
		this.fontHeight = 20;
		this.paintCount = 0;
		this.paintLock = new Object();
		this.bufferLock = new Object();
		this.stateLock = new Object();
		this.midlet = midlet;
		this.controller = controller;
		this.renderer = new Graphics2(this);
	}

	/**
	 * Loads the splash logo, enters full-screen mode, takes the canvas size as the buffer size and
	 * the GameCanvas graphics as offscreen, then shows this canvas. The buffer height must be set
	 * before showDisplay, which compares it with getHeight; the closing repaint starts the paint
	 * sequence.
	 */
	public final void init() {
		try {
			this.logo = Image.createImage("/res/ADAFFIX_logo.png");
		} catch (IOException e) {
			// the splash screen is drawn without the logo
		}

		this.setFullScreenMode(true);
		this.setBufferWidth(this.getWidth());
		this.setBufferHeight(this.getHeight());
		this.setOffscreen(this.getGraphics());
		this.showDisplay(this);
		this.repaint();
	}

	/**
	 * The flag is cleared under paintLock first, so a paint that runs before the queued repaint
	 * does not queue another one.
	 */
	public final void showNotify() {
		synchronized(this.paintLock) {
			this.setRepaintRequested(false);
		}

		this.controller.queueRepaint();
	}

	public final void hideNotify() {
	}

	/**
	 * Records a new canvas size without applying it: shows the resize message, zeroes the pixel
	 * array, stores the pending size, sets paintPending and asks the controller to relayout, or to
	 * reset the view when paused. bufferWidth and bufferHeight keep their old values until
	 * applyPendingSize. Takes controller.renderLock then paintLock, and any exception inside is
	 * dropped.
	 */
	protected final void sizeChanged(int newWidth, int newHeight) {
		synchronized(this.controller.renderLock) {
			if (this.isResizing()) {
				return;
			}

			synchronized(this.paintLock) {
				try {
					// A call with the current buffer size, or while the canvas is hidden, changes
					// nothing.
					if (this.getBufferWidth() != newWidth || this.getBufferHeight() != newHeight) {
						if (!this.isShown()) {
							return;
						}

						Graphics graphics = this.getOffscreenGraphics();
						int width = this.getWidth();
						int height = this.getHeight();
						graphics.setColor(0, 0, 0);
						graphics.setClip(0, 0, width, height);
						graphics.fillRect(0, 0, width, height);
						graphics.setColor(255, 255, 255);
						// Anchored TOP|HCENTER at the screen center, so the text starts at
						// mid-height.
						graphics.drawString((new StringBuffer()).append(AppConstants.defaultLabels[19]).append("...").toString(), width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER);
						this.flushGraphics(0, 0, width, height);
						int[] buffer;
						int length = (buffer = this.getPixels()).length;

						// Zeroing the old array leaves a blank frame for anything blitted before
						// the relayout reallocates it.
						for(int index = 0; index < length; ++index) {
							buffer[index] = 0;
						}

						this.setRepaintRequested(false);
						this.setPaintPending(true);
						this.setPendingWidth(newWidth);
						this.setPendingHeight(newHeight);
						if (!this.controller.isPaused()) {
							this.controller.queueRelayout();
						} else {
							this.controller.resetView();
						}
					}
				} catch (Exception e) {
				}

			}
		}
	}

	public final void releaseLogo() {
		this.logo = null;
	}

	protected final void keyPressed(int keyCode) {
		if (!this.controller.isPaused()) {
			this.controller.queueKey(keyCode);
		}

	}

	protected final void keyRepeated(int keyCode) {
		if (!this.controller.isPaused()) {
			this.controller.queueKeyRepeat(keyCode);
		}

	}

	/**
	 * While paused, releasing a key only ends the pause, under renderLock, and the release itself
	 * is not queued; presses and repeats are dropped while paused.
	 */
	protected final void keyReleased(int keyCode) {
		if (this.controller.isPaused()) {
			synchronized(this.controller.renderLock) {
				this.controller.leavePause();
			}
		} else {
			this.controller.queueKeyRelease(keyCode);
		}

	}

	protected final void pointerPressed(int x, int y) {
		if (this.controller.isPaused()) {
			return;
		}

		this.controller.queuePointer(x, y);
	}

	protected final void pointerDragged(int x, int y) {
		if (this.controller.isPaused()) {
			return;
		}

		this.controller.queueDrag(x, y);
	}

	/**
	 * Same pause rule as keyReleased: a pointer release ends the pause and is not forwarded, while
	 * presses and drags are dropped.
	 */
	protected final void pointerReleased(int x, int y) {
		if (this.controller.isPaused()) {
			synchronized(this.controller.renderLock) {
				this.controller.leavePause();
			}
		} else {
			this.controller.queuePointerRelease(x, y);
		}
	}

	public final boolean hasPointerEvents() {
		return super.hasPointerEvents();
	}

	public final boolean hasPointerMotionEvents() {
		return super.hasPointerMotionEvents();
	}

	/**
	 * Derives the layout once fonts are known: font height, clipped flag, margins and row geometry
	 * for pointer or key-only input, the footer strip, then the pixel array and view size. Must
	 * run after init has set the buffer size.
	 */
	public final void setupLayout() {
		if (this.getBufferWidth() > 320 || this.getBufferHeight() > 320) {
			synchronized (this.stateLock) {
			}
		}

		// Screens under 220 pixels tall use a font height of 12.
		if (this.getBufferHeight() < 220) {
			synchronized(this.stateLock) {
				this.fontHeight = 12;
			}
		}

		// Landscape turns clipped on and portrait turns it off; isKnownDevice inverts both.
		if (this.getBufferWidth() > this.getBufferHeight()) {
			this.setClipped(true);
			if (DeviceCapabilities.isKnownDevice()) {
				this.setClipped(false);
			}
		} else {
			this.setClipped(false);
			if (DeviceCapabilities.isKnownDevice()) {
				this.setClipped(true);
			}
		}

		// setupFonts must run before the metrics below, which read rowHeight and topMargin from
		// the renderer.
		this.renderer.setupFonts();
		synchronized(this) {
			// Pointer layout needs both press and drag events. With topMargin 2, rowHeight 14 and
			// a canvas over 320 high (border 2): menuLeft 3, menuTop 5, menuBottom 26, cellLeft 4,
			// cellTop 6, cellStep 26, rowTop 9, listBottom 44, footer 46.
			if (this.hasPointerEvents() && this.hasPointerMotionEvents()) {
				this.pointerLayout = true;
				// larger touch targets on tall screens
				int border = 1;
				if (this.getHeight() > 320) {
					border++;
				}

				this.menuLeft = this.renderer.topMargin + 1;
				this.menuTop = this.renderer.topMargin + 1 + border;
				this.menuBottom = this.menuTop + this.renderer.rowHeight + this.menuTop + border;
				this.cellLeft = this.menuLeft + 1;
				this.cellTop = this.menuTop + 1;
				this.cellStep = this.cellTop + this.renderer.rowHeight + this.cellTop;
				this.rowTop = this.menuTop + 2 + border;
				this.listBottom = this.rowTop + this.cellTop + this.renderer.rowHeight + this.cellTop + this.rowTop;
			} else {
				// Key-only layout has no border and rowTop 0; with topMargin 2 and rowHeight 12:
				// menuTop 3, menuBottom 18, cellTop 7, cellStep 26, listBottom 26, footer 28.
				this.pointerLayout = false;
				this.menuLeft = this.renderer.topMargin + 1;
				this.menuTop = this.renderer.topMargin + 1;
				this.menuBottom = this.menuTop + this.renderer.rowHeight + this.menuTop;
				this.cellLeft = this.menuLeft + 1;
				if (this.renderer.rowHeight > 10) {
					this.cellTop = this.menuTop + 4;
				} else {
					this.cellTop = this.menuTop + 2;
				}

				this.cellStep = this.cellTop + this.renderer.rowHeight + this.cellTop;
				this.rowTop = 0;
				this.listBottom = this.rowTop + this.cellTop + this.renderer.rowHeight + this.cellTop + this.rowTop;
			}

			this.footerHeight = 2 + this.listBottom;
		}

		// rebuildBuffers reads footerHeight and pointerLayout, so it runs only after both are set;
		// the renderer clip takes corner coordinates, hence width - 1 and height - 1.
		this.rebuildBuffers();
		this.renderer.clear();
		this.renderer.setClip(0, 0, this.getViewWidth() - 1, this.getViewHeight() - 1);
	}

	/**
	 * Applies the size stored by sizeChanged: copies it to the buffer size, resets the offscreen
	 * clip to the full buffer, recomputes clipped by the same rule as setupLayout and resizes the
	 * pixel array. Fonts and layout metrics are not recomputed, so footerHeight stays as
	 * setupLayout left it.
	 */
	public final void applyPendingSize() {
		this.setBufferWidth(this.getPendingWidth());
		this.setBufferHeight(this.getPendingHeight());
		this.offscreen.setClip(0, 0, this.getBufferWidth(), this.getBufferHeight());
		if (this.getBufferWidth() > this.getBufferHeight()) {
			if (DeviceCapabilities.isKnownDevice()) {
				this.setClipped(false);
			} else {
				this.setClipped(true);
			}
		} else if (DeviceCapabilities.isKnownDevice()) {
			this.setClipped(true);
		} else {
			this.setClipped(false);
		}

		this.rebuildBuffers();
		this.renderer.clear();
	}

	public final synchronized int getViewWidth() {
		return this.viewWidth;
	}

	public final synchronized int getViewHeight() {
		return this.viewHeight;
	}

	public final synchronized Graphics getOffscreen() {
		return this.offscreen;
	}

	public final synchronized Graphics2 getRenderer() {
		return this.renderer;
	}

	/**
	 * Returns the current array reference; rebuildBuffers may replace the array later, so a kept
	 * reference can stop matching the buffer after a resize.
	 */
	public final int[] getPixels() {
		int[] result;
		synchronized(this.bufferLock) {
			result = this.pixels;
		}

		return result;
	}

	/**
	 * Copies a rectangle of the pixel array to the same place in the off-screen graphics; offset x
	 * + bufferWidth × y and scan length bufferWidth index the row-major array, so x 10, y 2 and
	 * width 240 give offset 490. Alpha is ignored, nothing is drawn before the array exists, and
	 * exceptions are dropped.
	 */
	public final void blitPixels(int x, int y, int width, int height) {
		try {
			synchronized(this.bufferLock) {
				if (this.pixels != null) {
					this.offscreen.drawRGB(this.pixels, x + this.getBufferWidth() * y, this.getBufferWidth(), x, y, width, height, false);
				}
			}
		} catch (Exception e) {
		}

	}

	public final int readKeyStates() {
		return this.getKeyStates();
	}

	/**
	 * Returns 0 instead of throwing for key codes the platform rejects.
	 */
	public final int getGameAction(int keyCode) {
		int action = 0;

		try {
			action = super.getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}

		return action;
	}

	public final void setResizing(boolean value) {
		synchronized(this.stateLock) {
			this.resizing = value;
		}
	}

	public final int getLastKey() {
		int result;
		synchronized(this.stateLock) {
			result = this.lastKey;
		}

		return result;
	}

	public final void setLastKey(int value) {
		synchronized(this.stateLock) {
			this.lastKey = value;
		}
	}

	/**
	 * Gives RenderThread, in the same package, access to the private controller.
	 */
	static AppController getController(RenderCanvas canvas) {
		return canvas.controller;
	}

	/**
	 * Drives startup by counting calls, then shows the off-screen buffer. The first two calls
	 * paint a white splash and call repaint for the next one; the third starts loading on a
	 * RenderThread when the settings status is not "0", otherwise prepares and sends a
	 * NoticeRequest, and requests no repaint. Exceptions are dropped.
	 */
	public final void paint(Graphics graphics) {
		try {
			++this.paintCount;
			if (this.paintCount < 3) {
				// splash screen for the first frames
				this.setBufferWidth(this.getWidth());
				this.setBufferHeight(this.getHeight());
				if (graphics != null) {
					graphics.setColor(255, 255, 255);
					graphics.fillRect(0, 0, this.bufferWidth, this.bufferHeight);
					graphics.setColor(255, 255, 255);
					graphics.drawLine(0, 0, this.paintCount, 0);
					if (this.logo != null) {
						int logoWidth = this.logo.getWidth();
						int logoHeight = this.logo.getHeight();
						// The logo is centered horizontally with its middle at a quarter of the
						// height: a 240×320 buffer and a 100×40 logo give x 70, y 60.
						graphics.drawImage(this.logo, (this.getBufferWidth() >> 1) - (logoWidth >> 1), (this.getBufferHeight() >> 2) - (logoHeight >> 1), Graphics.TOP | Graphics.LEFT);
					}
				}

				this.repaint();
			} else if (this.paintCount == 3) {
				SaveSlot settings = this.controller.getSettings();
				if (!settings.getStatus().equals("0")) {
					(new RenderThread(this)).start();
				} else {
					NoticeRequest request;
					(request = new NoticeRequest(this.controller)).prepare();
					request.send();
				}
			} else {
				// MicroEmulator's flushGraphics repaints through paint: show the off-screen buffer
				super.paint(graphics);
				// While a resize waits, the resize message is painted over the buffer on each
				// call; a pending repaint request is handed to the controller here.
				synchronized(this.paintLock) {
					if (this.isPaintPending()) {
						int width = this.getWidth();
						int height = this.getHeight();
						graphics.setColor(0, 0, 0);
						graphics.setClip(0, 0, width, height);
						graphics.fillRect(0, 0, width, height);
						graphics.setColor(255, 255, 255);
						graphics.drawString((new StringBuffer()).append(AppConstants.defaultLabels[19]).append("...").toString(), width >> 1, height >> 1, Graphics.TOP | Graphics.HCENTER);
						this.flushGraphics(0, 0, width, height);
					}

					if (this.isRepaintRequested() && this.controller != null) {
						this.controller.queueRepaint();
					}
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Reapplies full-screen mode when the canvas height no longer equals the buffer height.
	 */
	public final void showDisplay(Displayable displayable) {
		Display display = Display.getDisplay(this.midlet);
		display.setCurrent(displayable);
		if (this.getHeight() != this.getBufferHeight()) {
			this.setFullScreenMode(true);
		}

	}

	/**
	 * Reallocates the pixel array only when the pixel count changes, so 240×320 and 320×240 (both
	 * 76800) share one array. Resets the renderer clip to the whole buffer with inclusive bounds
	 * and 16.16 fixed-point copies (239 << 16 = 15663104). Clipped key-only views keep full height
	 * and lose a third of the height from the width (320×240 gives 240 wide); others keep full
	 * width and lose the footer (320 high, footer 28 gives 292).
	 */
	private void rebuildBuffers() {
		synchronized(this.bufferLock) {
			this.pixelCount = this.bufferWidth * this.bufferHeight;
			if (this.pixels == null) {
				this.pixels = new int[this.pixelCount];
			} else if (this.pixelCount != this.pixels.length) {
				this.pixels = null;
				this.pixels = new int[this.pixelCount];
			}
		}

		synchronized(this) {
			this.renderer.clipLeft = 0;
			this.renderer.clipTop = 0;
			this.renderer.clipRight = this.bufferWidth - 1;
			this.renderer.clipBottom = this.bufferHeight - 1;
			this.renderer.fixedX0 = this.renderer.clipLeft << 16;
			this.renderer.fixedY0 = this.renderer.clipTop << 16;
			this.renderer.fixedX1 = this.renderer.clipRight << 16;
			this.renderer.fixedY1 = this.renderer.clipBottom << 16;
			if (this.clipped && !this.isPointerLayout()) {
				this.viewWidth = this.bufferWidth - this.bufferHeight / 3;
				this.viewHeight = this.bufferHeight;
			} else {
				this.viewWidth = this.bufferWidth;
				this.viewHeight = this.bufferHeight - this.footerHeight;
			}

		}
	}

	public final boolean isClipped() {
		boolean result;
		synchronized(this.stateLock) {
			result = this.clipped;
		}

		return result;
	}

	private void setClipped(boolean value) {
		synchronized(this.stateLock) {
			this.clipped = value;
		}
	}

	public final int getFontHeight() {
		int result;
		synchronized(this.stateLock) {
			result = this.fontHeight;
		}

		return result;
	}

	public final Graphics getOffscreenGraphics() {
		Graphics result;
		synchronized(this.stateLock) {
			result = this.offscreen;
		}

		return result;
	}

	private void setOffscreen(Graphics value) {
		synchronized(this.stateLock) {
			this.offscreen = value;
		}
	}

	private boolean isResizing() {
		boolean result;
		synchronized(this.stateLock) {
			result = this.resizing;
		}

		return result;
	}

	public final int getCellLeft() {
		int result;
		synchronized(this.stateLock) {
			result = this.cellLeft;
		}

		return result;
	}

	public final int getCellTop() {
		int result;
		synchronized(this.stateLock) {
			result = this.cellTop;
		}

		return result;
	}

	public final int getMenuLeft() {
		int result;
		synchronized(this.stateLock) {
			result = this.menuLeft;
		}

		return result;
	}

	public final int getMenuTop() {
		int result;
		synchronized(this.stateLock) {
			result = this.menuTop;
		}

		return result;
	}

	/**
	 * Zeroing ticks makes the next drawDialog clear the view before drawing.
	 */
	public final void resetTicks(int value) {
		synchronized(this) {
			this.ticks = 0;
		}
	}

	private boolean isRepaintRequested() {
		boolean result;
		synchronized(this.paintLock) {
			result = this.repaintRequested;
		}

		return result;
	}

	public final void setRepaintRequested(boolean value) {
		synchronized(this.paintLock) {
			this.repaintRequested = value;
		}
	}

	public final int getBufferHeight() {
		int result;
		synchronized(this.stateLock) {
			result = this.bufferHeight;
		}

		return result;
	}

	private void setBufferHeight(int value) {
		synchronized(this.stateLock) {
			this.bufferHeight = value;
		}
	}

	private boolean isPaintPending() {
		boolean result;
		synchronized(this.paintLock) {
			result = this.paintPending;
		}

		return result;
	}

	public final void setPaintPending(boolean value) {
		synchronized(this.paintLock) {
			this.paintPending = value;
		}
	}

	public final int getBufferWidth() {
		int result;
		synchronized(this.stateLock) {
			result = this.bufferWidth;
		}

		return result;
	}

	private void setBufferWidth(int value) {
		synchronized(this.stateLock) {
			this.bufferWidth = value;
		}
	}

	public final int getPendingHeight() {
		int result;
		synchronized(this.stateLock) {
			result = this.pendingHeight;
		}

		return result;
	}

	public final void setPendingHeight(int value) {
		synchronized(this.stateLock) {
			this.pendingHeight = value;
		}
	}

	public final int getPendingWidth() {
		int result;
		synchronized(this.stateLock) {
			result = this.pendingWidth;
		}

		return result;
	}

	public final void setPendingWidth(int value) {
		synchronized(this.stateLock) {
			this.pendingWidth = value;
		}
	}

	public final int getFooterHeight() {
		int result;
		synchronized(this.stateLock) {
			result = this.footerHeight;
		}

		return result;
	}

	public final int getCellStep() {
		int result;
		synchronized(this.stateLock) {
			result = this.cellStep;
		}

		return result;
	}

	public final int getMenuBottom() {
		int result;
		synchronized(this.stateLock) {
			result = this.menuBottom;
		}

		return result;
	}

	public final int getRowTop() {
		int result;
		synchronized(this.stateLock) {
			result = this.rowTop;
		}

		return result;
	}

	public final boolean isPointerLayout() {
		boolean result;
		synchronized(this.stateLock) {
			result = this.pointerLayout;
		}

		return result;
	}

	public final int getListBottom() {
		int result;
		synchronized(this.stateLock) {
			result = this.listBottom;
		}

		return result;
	}
}
