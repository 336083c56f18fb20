/*
 * Starts the real ConvertorMidlet headless in MicroEmulator before each test and drives its select
 * screen and Volume form through the same command and item-state calls the device makes.
 * ConvertorMidlet.instance is the shared state: its constructor sets it, and the test reads the
 * MIDlet and its screens from it. Screen changes go through the display's event queue, so each
 * check of the shown screen waits first in current(). Helpers find a form field by its label, type
 * into it and read its number back, and dismiss alerts.
 */
package mivevan.tudor.convertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator and drives its screens as the device does
 **/
public class ConvertorMidletTest {

    protected ConvertorMidlet midlet;

    protected Display display;

    @Before
    public void start() throws Exception {
        // Cleared so the field read below can only hold the MIDlet created by this run.
        ConvertorMidlet.instance = null;
        // With the system class loader, the MIDlet runs in the test's classes, so its static
        // instance is the one read here.
        Headless.main(new String[] {"--usesystemclassloader", ConvertorMidlet.class.getName()});
        midlet = ConvertorMidlet.instance;
        display = Display.getDisplay(midlet);
        assertSame(midlet.select, current());
    }

    /**
     * Returns the current screen once the display has settled
     **/
    protected Displayable current() throws InterruptedException {
        CountDownLatch settled = new CountDownLatch(1);
        // The runnable is queued after pending display events, so once it runs any earlier
        // setCurrent has taken effect.
        display.callSerially(settled::countDown);
        // Fails the test rather than hanging if the display never settles.
        assertTrue(settled.await(5, TimeUnit.SECONDS));
        return display.getCurrent();
    }

    /**
     * Selects Volume on the select screen and returns its form
     **/
    protected ProviderInput open() throws InterruptedException {
        midlet.select.setSelectedIndex(0, true);
        midlet.commandAction(List.SELECT_COMMAND, midlet.select);
        assertSame(midlet.input, current());
        return midlet.input;
    }

    /**
     * Returns the field with the given label
     **/
    protected TextField field(String label) {
        for (int i = 0; i < midlet.input.size(); i++) {
            if (label.equals(midlet.input.get(i).getLabel())) {
                return (TextField)midlet.input.get(i);
            }
        }
        // A missing label fails the test instead of returning null.
        throw new AssertionError("no field " + label);
    }

    /**
     * Types the text into the field as the user does
     **/
    protected void type(String label, String text) {
        field(label).setString(text);
        // MIDP does not report changes the application makes to an item, so the listener is called
        // by hand as a key press would.
        midlet.input.stateLsnr.itemStateChanged(field(label));
    }

    protected double value(String label) {
        return Double.parseDouble(field(label).getString());
    }

    /**
     * Checks that an alert with the given title is shown, then dismisses it
     **/
    protected Alert alert(String title, Displayable under) throws InterruptedException {
        Alert alert = (Alert)current();
        assertEquals(title, alert.getTitle());
        // The alert has no timeout, so it stays until another screen is set, as a user dismissing
        // it would do.
        display.setCurrent(under);
        assertSame(under, current());
        return alert;
    }

    @Test
    public void startListsVolumeAndExitEndsIt() throws Exception {
        assertEquals(1, midlet.select.size());
        assertEquals("Volume", midlet.select.getString(0));
        assertNotNull(midlet.select.getImage(0));

        midlet.commandAction(midlet.exitCmd, midlet.select);
        // After notifyDestroyed the emulator no longer holds this MIDlet as the current one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void convertFillsEveryOtherField() throws Exception {
        assertEquals("Volume", open().getTitle());
        assertEquals(27, midlet.input.size());

        // 1288 ml becomes 1.288 liters and 128.8 centiliters, and the typed field keeps its own
        // text.
        type("Milliliter", "1288");
        assertEquals(1.288, value("Liter"), 1e-9);
        assertEquals(128.8, value("Centiliter"), 1e-9);
        assertEquals("1288", field("Milliliter").getString());

        type("Gallon (US)", "1");
        assertEquals(3.78541, value("Liter"), 1e-9);

        type("Pint (US)", "2");
        // Two US pints make one US quart.
        assertEquals(1, value("Quarts (US)"), 1e-6);

        // Clearing a field is expected to show 0 in the other fields.
        type("Gallon (US)", "");
        assertEquals("0", field("Liter").getString());
    }

    @Test
    public void wrongInputShowsAlertAndKeepsValues() throws Exception {
        open();
        type("Liter", "2");

        // A lone minus sign cannot be parsed, so a different alert is expected than for a parsed
        // negative number.
        type("Milliliter", "-");
        alert("Invalid Data", midlet.input);

        type("Milliliter", "-5");
        alert("Wrong Data", midlet.input);
        // The rejected value leaves the 2 liters typed before, both in the other fields and in the
        // provider.
        assertEquals(200, value("Centiliter"), 1e-9);
        assertEquals("2", field("Liter").getString());
        assertEquals(2, midlet.providers[0].getFieldValues()[8], 1e-9);
    }

    @Test
    public void closeReturnsToSelectAndReopensEmpty() throws Exception {
        open();
        type("Liter", "3");

        // A fresh Close command is passed, not one taken from the form.
        midlet.input.commandAction(new Command("Close", Command.EXIT, 1), midlet.input);
        assertSame(midlet.select, current());
        open();
        // Reopening is expected to show empty fields, not the 3 liters typed before closing.
        assertEquals("", field("Liter").getString());
    }

    @Test
    public void infoShowsDescription() throws Exception {
        midlet.commandAction(midlet.infoCmd, midlet.select);
        Alert alert = alert("Volume", midlet.select);
        assertEquals(midlet.providers[0].getInfo(), alert.getString());
    }
}
