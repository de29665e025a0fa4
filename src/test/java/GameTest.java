/*
 * Runs the real MIDlet in MicroEmulator's headless launcher and checks it through the Game class's
 * static fields and its off-screen buffer. Each test sends key events through the emulator's
 * display access, then polls with waitFor until the expected state appears or ten seconds pass.
 * The tests share one running game, so each starts where the previous one left the hero, and test5
 * destroys the MIDlet, so it must stay last in name order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

// Starts the real MIDlet in MicroEmulator with no display; the tests run in name order and the last one quits it.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{

  @BeforeClass
  public static void startMidlet() throws Exception
  {
    System.setProperty("java.awt.headless", "true");
    // The test reads Game's static fields directly, so the MIDlet has to be loaded by the test's
    // own class loader; any other loader would give it a separate copy of Game.
    Headless.main(new String[] {"--usesystemclassloader", "FW"});
    waitFor("the game loop", () -> Game.mapY == 160);
  }

  static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
  {
    // The condition is checked before each sleep, so one that already holds returns at once.
    long end = System.currentTimeMillis() + 10000;
    while(!condition.getAsBoolean())
    {
      assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
      Thread.sleep(1);
    }
  }

  // Each frame reloads the hero images, so a new image object marks a new frame.
  static void frames(int n) throws InterruptedException
  {
    for(int i = 0; i < n; i++)
    {
      Image frame = Game.heroFrames[0];
      // The lambda compares against the image captured just before, which must stay fixed for the
      // whole wait.
      waitFor("a frame", () -> Game.heroFrames[0] != frame);
    }
  }

  static DisplayAccess host()
  {
    return MIDletBridge.getMIDletAccess(FW.fw).getDisplayAccess();
  }

  static int pixel(int px, int py)
  {
    int[] rgb = new int[1];
    Game.buffer.getRGB(rgb, 0, 1, px, py, 1, 1);
    // getRGB yields ARGB, so the alpha byte is masked off and callers compare plain 0xRRGGBB
    // values.
    return rgb[0] & 0xFFFFFF;
  }

  @Test
  public void test1StartShowsTheGameAndHud() throws Exception
  {
    waitFor("the game on the display", () -> Display.getDisplay(FW.fw).getCurrent() == Game.canvas);
    assertEquals(Game.canvas.getWidth(), Game.buffer.getWidth());
    assertEquals(Game.canvas.getHeight(), Game.buffer.getHeight());
    waitFor("red life and yellow ammo bars", () -> pixel(62, 5) == 0xFF0000 && pixel(62, 15) == 0xFFDA55);
  }

  @Test
  public void test2KeypadWalks() throws Exception
  {
    int x = Game.x;
    int mapX = Game.mapX;
    // 54 is the keypad 6 code, 52 is 4 and 50 is 2. Walking right raises x and scrolls the map
    // left.
    host().keyPressed(54);
    waitFor("walking right", () -> Game.x > x && Game.mapX < mapX);
    host().keyReleased(54);
    frames(2);
    assertEquals(0, Game.facing);
    int right = Game.x;
    host().keyPressed(52);
    waitFor("walking left", () -> Game.x < right);
    host().keyReleased(52);
    frames(2);
    assertEquals(1, Game.facing);
    int stopped = Game.x;
    frames(2);
    assertEquals(stopped, Game.x);
  }

  @Test
  public void test3WalkStopsAtTheEdges() throws Exception
  {
    int half = Game.buffer.getWidth() / 2;
    host().keyPressed(54);
    // Holding the key for two more frames shows that mapX stays at minus half the buffer width.
    waitFor("the map's left edge", () -> Game.mapX == -half);
    frames(2);
    host().keyReleased(54);
    frames(2);
    assertEquals(half, Game.x);
    assertEquals(-half, Game.mapX);
    host().keyPressed(52);
    waitFor("the hero's left edge", () -> Game.x == 0);
    frames(2);
    host().keyReleased(52);
    frames(2);
    assertEquals(0, Game.x);
    assertEquals(0, Game.mapX);
  }

  @Test
  public void test4KeypadJumps() throws Exception
  {
    host().keyPressed(50);
    waitFor("the jump", () -> Game.mapY > 160);
    host().keyReleased(50);
    waitFor("the top of the jump", () -> Game.mapY >= 208);
    waitFor("the landing", () -> Game.mapY == 160);
    frames(2);
    assertEquals(160, Game.mapY);
  }

  @Test
  public void test5HostQuitEndsTheMidlet() throws Exception
  {
    MIDletBridge.getMIDletAccess(FW.fw).destroyApp(true);
    // After the MIDlet is destroyed, the emulator returns to its launcher.
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
  }
}
