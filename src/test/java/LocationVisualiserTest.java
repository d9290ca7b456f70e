/*
 * Drives LocationVisualiser end to end on the shipped map: each test clicks its buttons on the
 * event thread and reads its private widgets by reflection. Each test gets a fresh window from
 * openWindow, which closeWindow disposes. A modal dialog blocks the click that opens it, so a test
 * first starts a watcher with whenDialogShows or choose and only then clicks. Track files and
 * export targets are temporary files.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.edu.agh.geist.micromaps.GMLParser;

/**
 * Drives LocationVisualiser on the shipped map through its buttons, under Xvfb. Each modal dialog
 * is answered by the test itself.
 */
public class LocationVisualiserTest
{
    /**
     * The path is relative, so the tests must run from the repository root.
     */
    private static final File MAP = new File("assets/semmaps/3rd-floor.mmc");
    // Means in 301 and 306, ground truth 305, written as Export to file writes a step.
    private static final String STEP_305 = "2.0,1.0,6.5,4.0,0.5,0.5,5.41,0.1,0.0,0.0,0.1,0.2,0.0,0.0,0.2,305";
    private static final String STEP_302 = "5.0,1.2,2.0,1.0,0.3,0.4,3.0,0.3,0.0,0.0,0.3,0.1,0.0,0.0,0.1,302";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocationVisualiser window;

    /**
     * Like Runnable, but it may throw checked exceptions, so reflection and file calls can run
     * inside onEdt.
     */
    private interface Action
    {
        void run() throws Exception;
    }

    private static void onEdt(Action action) throws Exception
    {
        // invokeAndWait would wrap a failure in InvocationTargetException; keeping the exception
        // here lets callers catch its own type, as the Print Data test does. Errors are not caught
        // here.
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                action.run();
            }
            catch (Exception e)
            {
                failure[0] = e;
            }
        });
        if (failure[0] != null)
            throw failure[0];
    }

    /** Answers the next dialog that shows, on the event thread. */
    private static void whenDialogShows(Consumer<JDialog> answer)
    {
        Thread watcher = new Thread(() -> {
            // Polls up to 400 times, 50 ms apart, so a dialog has about 20 seconds to appear
            // before the watcher gives up without answering.
            for (int i = 0; i < 400; i++)
            {
                for (Window w : Window.getWindows())
                {
                    if (w instanceof JDialog && w.isShowing())
                    {
                        // The answer is queued, not run on this thread. A modal dialog keeps
                        // pumping events, so the answer runs on the event thread while the dialog
                        // is open, and the return makes each watcher answer one dialog.
                        SwingUtilities.invokeLater(() -> answer.accept((JDialog) w));
                        return;
                    }
                }
                try
                {
                    Thread.sleep(50);
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
        });
        // A daemon watcher cannot keep the JVM alive when no dialog shows.
        watcher.setDaemon(true);
        watcher.start();
    }

    private static void choose(File file)
    {
        whenDialogShows(d -> {
            JFileChooser chooser = find(d, JFileChooser.class, null);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    /**
     * Depth-first search for the first matching component. A non-null text is compared with the
     * label after a cast to AbstractButton, so text is passed only with button types.
     */
    private static <T extends Component> T find(Container c, Class<T> type, String text)
    {
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container)
            {
                T found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private void click(String button) throws Exception
    {
        AbstractButton b = find(window.getContentPane(), AbstractButton.class, button);
        // doClick runs the listeners at once, so their effects and exceptions come before click
        // returns. A listener that opens a modal dialog holds click until the dialog closes.
        onEdt(b::doClick);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception
    {
        // Looks the field up by its declared name, so renaming a field in LocationVisualiser
        // breaks these lookups only at run time.
        Field f = LocationVisualiser.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(window);
    }

    private String text(String name) throws Exception
    {
        Object c = field(name);
        return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextField) c).getText();
    }

    private void type(String name, String text) throws Exception
    {
        JTextField f = field(name);
        onEdt(() -> f.setText(text));
    }

    private File track(String... steps) throws Exception
    {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(steps));
        return file;
    }

    private void load(String... steps) throws Exception
    {
        choose(track(steps));
        click("Load track");
    }

    private void typeStep() throws Exception
    {
        // Means are typed as x;y and each covariance as four numbers, rows split by a semicolon.
        // covariance1 has a leading bracket and covariance2 has none, and the Print Data test
        // reads both back.
        type("mean1", "2.0;1.0");
        type("mean2", "6.5;4.0");
        type("mean1weight", "0.5");
        type("mean2weight", "0.5");
        type("covariance1", "[0.1,0;0,0.1");
        type("covariance2", "0.2,0;0,0.2");
    }

    private void selectRoom(String label) throws Exception
    {
        JComboBox<String> room = field("room");
        onEdt(() -> room.setSelectedItem(label));
    }

    @Before
    public void openWindow() throws Exception
    {
        onEdt(() -> window = new LocationVisualiser(GMLParser.parseMircoMap(MAP.getPath())));
    }

    @After
    public void closeWindow() throws Exception
    {
        // A window left open would still be listed by Window.getWindows, where a later watcher
        // could answer its dialog.
        onEdt(window::dispose);
    }

    @Test
    public void mainOpensTheChosenMapWithItsRooms() throws Exception
    {
        boolean[] filter = new boolean[3];
        whenDialogShows(d -> {
            JFileChooser chooser = find(d, JFileChooser.class, null);
            filter[0] = chooser.getFileFilter().accept(MAP);
            filter[1] = chooser.getFileFilter().accept(MAP.getParentFile());
            filter[2] = chooser.getFileFilter().accept(new File(LocationVisualiser.SEMANTIC_MAP));
            chooser.setSelectedFile(MAP);
            chooser.approveSelection();
        });
        // main runs on the test thread, and the assertion below relies on the watcher having
        // answered main's chooser by the time main returns.
        LocationVisualiser.main(new String[0]);
        assertTrue(filter[0] && filter[1] && !filter[2]);
        // main does not return its frame, so the frame is found by its title.
        for (Frame frame : Frame.getFrames())
        {
            if (frame.isShowing() && frame.getTitle().equals("Microlocation"))
            {
                LocationVisualiserPanel panel = find(frame, LocationVisualiserPanel.class, null);
                assertEquals(8, panel.getArea().getSubAreas().size());
                // closeWindow disposes only the test's own window, so this frame is closed here.
                onEdt(frame::dispose);
                return;
            }
        }
        throw new AssertionError("no window opened");
    }

    @Test
    public void loadTrackShowsEachStep() throws Exception
    {
        // A one-step track leaves the slider's maximum at 0.
        load(STEP_305);
        assertEquals("0", text("stepNumberLabel"));
        assertEquals("305", text("groundPossition"));
        // The atom comes quoted, and its quotes become spaces.
        assertEquals(" Room 305\nOffice\nSouth side, west end \n", ((JTextArea) field("groundTrue")).getText());
        assertEquals("301", text("mean1room"));
        assertEquals("306", text("mean2room"));
        // Displayed covariances come back with the bracket and with each number written as a
        // double.
        assertEquals("[0.2,0.0;0.0,0.2", text("covariance2"));

        // Loading again replaces the whole track, and the view goes back to step 0, here STEP_302.
        load(STEP_302, STEP_305);
        assertEquals("302", text("groundPossition"));
        JSlider slider = field("stepSlider");
        // The slider picks the step by index: step 1 is STEP_305, whose first mean is 2.0;1.0.
        onEdt(() -> slider.setValue(1));
        assertEquals("1", text("stepNumberLabel"));
        assertEquals("2.0;1.0", text("mean1"));
    }

    @Test
    public void printDataDrawsTheTypedStepAndRejectsAShortCovariance() throws Exception
    {
        typeStep();
        click("Print Data");
        LocationVisualiserPanel panel = field("mappanel");
        FusionStepData step = panel.getCurrentStep();
        assertEquals(0.1, step.getMnd1().getCovariances().getEntry(0, 0), 0);
        assertEquals(0.2, step.getMnd2().getCovariances().getEntry(1, 1), 0);
        onEdt(() -> {
            // A fixed size gives the drawing an area to scale into, and painting into an image
            // needs no window on screen.
            panel.setSize(600, 300);
            panel.paint(new BufferedImage(600, 300, BufferedImage.TYPE_INT_ARGB).getGraphics());
        });

        // Three numbers cannot fill a two-by-two covariance, so reading the fourth entry throws.
        type("covariance2", "0.2,0;0");
        try
        {
            // The exception leaves the listener through doClick, and onEdt throws it again with
            // its own type.
            click("Print Data");
            throw new AssertionError("a covariance of three numbers was read");
        }
        catch (ArrayIndexOutOfBoundsException expected)
        {
        }
        // The failed read leaves the step drawn before in place.
        assertEquals(step, panel.getCurrentStep());
    }

    @Test
    public void insertDataIntoAnEmptyTrackAddsOneStep() throws Exception
    {
        typeStep();
        // No track is loaded, so Insert Data makes the typed step the only one, shown as step 0.
        click("Insert Data");
        FusionDataProvider track = field("fd");
        assertEquals(1, track.getSize());
        assertEquals("0", text("stepNumberLabel"));
        assertEquals("[0.1,0.0;0.0,0.1", text("covariance1"));
    }

    @Test
    public void saveCurrentReplacesTheStep() throws Exception
    {
        load(STEP_305, STEP_302);
        type("mean1", "3.0;1.0");
        // Save Current writes the edited fields over the step now shown, step 0, in place.
        click("Save Current");
        LinkedList<FusionStepData> steps = ((FusionDataProvider) field("fd")).getFusionSteps();
        assertEquals(2, steps.size());
        // Only the edited mean changes; the second covariance and the other step keep their loaded
        // values.
        assertEquals(3.0, steps.getFirst().getMeanx1(), 0);
        assertEquals(0.2, steps.getFirst().getMnd2().getCovariances().getEntry(0, 0), 0);
        assertEquals("302", steps.getLast().getGroundLabel());
    }

    @Test
    public void exportToFileWritesWhatLoadTrackReads() throws Exception
    {
        // Both steps are already written in the exporter's number format, with 0.0 for zeros, so a
        // line-by-line match checks the round trip.
        load(STEP_305, STEP_302);
        File exported = folder.newFile();
        choose(exported);
        click("Export to file");
        assertEquals(Arrays.asList(STEP_305, STEP_302), Files.readAllLines(exported.toPath()));
    }

    @Test
    public void triggerMediationShowsTheTreeAndTheProbabilities() throws Exception
    {
        load(STEP_305);
        click("Trigger Mediation");
        JComboBox<String> room = field("room");
        assertEquals(4, room.getItemCount());
        // The first selected room shows 0.0, so it is not 305, which correct and complete
        // mediation gives the whole 1.0.
        assertEquals("0.0", text("prob"));
        selectRoom("305");
        assertEquals("1.0", text("prob"));
        ImageIcon tree = (ImageIcon) ((JLabel) field("DTpicture")).getIcon();
        assertEquals(Mediator.IMAGE_PATH, tree.getDescription());
        // ImageIcon reports a width of -1 when its image could not be read, so a width above 100
        // shows that the tree image was actually loaded.
        assertTrue(tree.getIconWidth() > 100);
    }

    @Test
    public void mediationOptionsChooseWhatTriggerMediationUses() throws Exception
    {
        whenDialogShows(d -> {
            // Index 1 of the first box is GAUSSIAN_HULLS. The box at position 3 of the same
            // container is found by position, so reordering the dialog's widgets breaks this line.
            find(d, JComboBox.class, null).setSelectedIndex(1);
            ((JComboBox<?>) find(d, JComboBox.class, null).getParent().getComponent(3)).setSelectedIndex(1);
            find(d, AbstractButton.class, "OK").doClick();
        });
        click("Mediation Options");
        Object[] shown = new Object[1];
        // The second opening shows the choice kept from OK, then picks index 0 and cancels, which
        // must change nothing.
        whenDialogShows(d -> {
            shown[0] = find(d, JComboBox.class, null).getSelectedItem();
            find(d, JComboBox.class, null).setSelectedIndex(0);
            find(d, AbstractButton.class, "Cancel").doClick();
        });
        click("Mediation Options");
        assertEquals(Mediator.MediationStrategy.GAUSSIAN_HULLS, shown[0]);

        // Hulls take 301 and 306; a mistaken first answer rules out 306, where a person in 305
        // would go.
        load(STEP_305);
        click("Trigger Mediation");
        JComboBox<String> room = field("room");
        // Two rooms, not four, shows that the hulls choice survived the Cancel.
        assertEquals(2, room.getItemCount());
        assertEquals("301", room.getItemAt(0));
        // With 306 ruled out, 301, which is first and selected, takes the whole probability.
        assertEquals("1.0", text("prob"));
    }

    @Test
    public void updateProbabilitiesStoresOnlyAValueFromZeroToOne() throws Exception
    {
        load(STEP_305);
        click("Trigger Mediation");
        selectRoom("305");
        type("prob", "0.4");
        click("Update probabilities");
        String[] error = new String[1];
        // Started only now, since the 0.4 update shows no dialog. This watcher catches and closes
        // the error box that 1.5 brings up.
        whenDialogShows(d -> {
            error[0] = d.getTitle();
            d.dispose();
        });
        type("prob", "1.5");
        click("Update probabilities");
        assertEquals("Error", error[0]);
        // Leaving 305 and coming back shows its stored value, still 0.4, because 1.5 was refused.
        selectRoom("301");
        selectRoom("305");
        assertEquals("0.4", text("prob"));
    }

    @Test
    public void exportMediationResultWritesWktAndProbabilityPerRoom() throws Exception
    {
        load(STEP_305);
        click("Trigger Mediation");
        File exported = folder.newFile();
        choose(exported);
        click("Export mediaiton result");
        // One row for each room of the mediation: its ring as WKT, then a comma and its
        // probability.
        List<String> rows = Files.readAllLines(exported.toPath());
        assertEquals(4, rows.size());
        assertTrue(rows.contains(MediatorTest.ROOM_305 + ",1.0"));
    }
}
