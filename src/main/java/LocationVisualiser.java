/*
 * Steps through a track of fusion steps, each holding two Gaussian means with weights and 2x2
 * covariances plus a ground label, on one area of a parsed map, and lets the user edit the steps
 * by hand and run a simulated mediation over candidate rooms. This frame and the map panel share
 * one FusionDataProvider, so steps that are inserted, replaced or loaded here are the ones the
 * panel draws. Moving the slider runs stateChanged, which makes the step at the slider's value
 * current and copies it into the text fields. The edit buttons read those fields back through
 * loadFDFromFields. Trigger Mediation fills the room list and mediateResult from the current step;
 * Update probabilities edits those values, and the mediation export writes them out with each
 * room's geometry.
 */
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.edu.agh.geist.micromaps.GMLParser;
import pl.edu.agh.geist.micromaps.MicroMap;
import pl.edu.agh.geist.micromaps.SubArea;

/**
 * The frame is the change listener of the step slider and the action listener of every button, and
 * actionPerformed tells the buttons apart by their action command strings.
 */
public class LocationVisualiser extends JFrame implements ChangeListener, ActionListener
{

    /**
     * The slider starts with minimum, maximum and value all at zero, and stays disabled until a
     * step is inserted or a track is loaded.
     */
    static final int STEP_MIN = 0;
    static final int STEP_INIT = 0;
    /**
     * Each command string is given to one button and compared in actionPerformed, so a button's
     * string and its branch there must match.
     */
    public static final String PRINT_DATA = "printData";
    public static final String REPLACE_DATA = "replaceData";
    public static final String EXPORT_DATA = "exportData";
    public static final String INSERT_DATA = "insertData";
    public static final String LOAD_TRACK = "load_track";
    public static final String MEDIATE = "mediate";
    public static final String MEDIATE_EXPORT = "mediate_Export";
    public static final String MEDIATE_UPDATE = "mediate_update";
    public static final String MEDIATE_OPTIONS = "options";
    /**
     * Relative paths like this one and SEMANTIC_MAP resolve against the process working directory.
     * The logo is shown whenever there is no decision tree image.
     */
    public static final String LOGO_PATH = "./assets/semmaps/img/logo.png";
    public static final String SEMANTIC_MAP = "./assets/semmaps/3rd-floor-semmap-compiled.pl";
    private LocationVisualiserPanel mappanel;
    /**
     * The step that is on show. It is null until the first insert or slider event. Replace and
     * insert find its position in the shared list with indexOf.
     */
    private FusionStepData currentData;
    private JTextField mean1, mean2, mean1weight, mean2weight, covariance1, covariance2;
    /**
     * The same instance is handed to the map panel, so Load track swaps its list through
     * setFusionSteps instead of creating a new provider.
     */
    private FusionDataProvider fd;
    private JTextArea groundTrue;
    private JLabel DTpicture;
    private JSlider stepSlider;
    private JLabel stepNumberLabel;
    private JButton insertDataButton, saveDataButton, mediateButton, exportMediationResultsButton, mediationOptionsButton;
    private JComboBox<String> room;
    private JTextField prob;
    private JTextField groundPossition;
    private JButton mediationUpdateButton;
    private JScrollPane scrollDT;
    JLabel mean1room, mean2room;
    Mediator mediator;

    private JFileChooser fc;
    /**
     * Maps each candidate room label to its probability. Trigger Mediation fills it, Update
     * probabilities overwrites single entries, the combo listener reads it and the mediation
     * export writes it.
     */
    private HashMap<String, Double> mediateResult = new HashMap<String, Double>();
    /**
     * What Trigger Mediation uses, as chosen in Mediation Options.
     */
    private Mediator.MediationStrategy mediationStrategy = Mediator.MediationStrategy.CENTROID_BASED;
    /**
     * These two settings start at their defaults, are changed only through the options dialog and
     * are passed to the simulation on each Trigger Mediation.
     */
    private Mediator.MediationCorrectness mediationCorrectness = Mediator.MediationCorrectness.ALWAYS_CORRECT;
    private Mediator.MediationCompleteness mediationCompleteness = Mediator.MediationCompleteness.ALWAYS_COMPLETE;

    /**
     * Builds the whole window from the first area of the parsed map. The mean fields are prefilled
     * only when the new provider already holds steps, and the slider stays disabled either way.
     */
    public LocationVisualiser(MicroMap parsedMap)
    {
        mediator = new Mediator(SEMANTIC_MAP);

        fd = new FusionDataProvider();

        JPanel mainPanel = new JPanel();
        JPanel visPanel = new JPanel();
        visPanel.setLayout(new BoxLayout(visPanel, BoxLayout.Y_AXIS));
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // The panel gets the same provider as fd, which is why later changes to fd's steps show up
        // in its drawing.
        mappanel = new LocationVisualiserPanel(parsedMap.getAreas().getFirst(), null, fd);
        mappanel.setMinimumSize(new Dimension(600, 300));

        // A range of 0 to 0 keeps the slider valid while there are no steps, so no out-of-range
        // index is read before data exists.
        stepSlider = new JSlider(JSlider.HORIZONTAL, STEP_MIN, STEP_MIN, STEP_INIT);
        stepSlider.addChangeListener(this);
        stepSlider.setEnabled(false);

        fc = new JFileChooser();

        JPanel sliderpanel = new JPanel();
        sliderpanel.setLayout(new BoxLayout(sliderpanel, BoxLayout.X_AXIS));
        // A maximum width of Short.MAX_VALUE lets BoxLayout stretch the panel across the frame while
        // its height stays at 40.
        sliderpanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 40));
        sliderpanel.setPreferredSize(new Dimension(800, 40));
        sliderpanel.add(stepSlider);
        JButton loadTrackButton = new JButton("Load track");

        loadTrackButton.setActionCommand(LOAD_TRACK);
        loadTrackButton.addActionListener(this);

        sliderpanel.add(loadTrackButton);

        /**
         * Fields panel
         */
        JPanel fieldspanel = new JPanel();
        // Zero rows lets the grid add rows as needed, with six cells per row filled in order. The
        // blank labels below pad the step row and the mean-room row to six cells, so the mean rows
        // start on fresh lines.
        fieldspanel.setLayout(new GridLayout(0, 6));
        fieldspanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 40));

        // Labels
        JLabel stepNumberLabelText = new JLabel("Step number: ");
        JLabel groundTruth = new JLabel("Ground truth: ");
        stepNumberLabel = new JLabel();
        // The field is disabled and shows "unknown" until a step is displayed. loadFDFromFields
        // still reads its text as the ground label, so a step inserted before any display gets
        // "unknown".
        groundPossition = new JTextField("unknown");
        groundPossition.setEnabled(false);
        JLabel meanxy1Label = new JLabel("Gaussian mean one [x;y]: ");
        meanxy1Label.setForeground(Color.BLUE);
        JLabel meanxy2Label = new JLabel("Gaussian mean two [x;y]: ");
        meanxy2Label.setForeground(Color.GREEN);
        JLabel mean1weightLabel = new JLabel("Weight for mean one: ");
        mean1weightLabel.setForeground(Color.BLUE);
        JLabel mean2weightLabel = new JLabel("Weight for mean two: ");
        mean2weightLabel.setForeground(Color.GREEN);

        mean1 = new JTextField();
        mean1weight = new JTextField();
        mean2 = new JTextField();
        mean2weight = new JTextField();

        // If the provider has steps, the fields show the first step, in the same "x;y" form that
        // loadFDFromFields parses.
        if (fd.getSize() > 0)
        {
            FusionStepData data = fd.getFusionSteps().getFirst();
            mean1.setText(data.getMeanx1() + ";" + data.getMeany1());
            mean1weight.setText(Double.toString(data.getWeight1()));
            mean2.setText(data.getMeanx2() + ";" + data.getMeany2());
            mean2weight.setText(Double.toString(data.getWeight2()));
        }

        JLabel mean1roomLabel = new JLabel("Mean 1 is: ");
        JLabel mean2roomLabel = new JLabel("Mean 2 is: ");

        mean1room = new JLabel("unknown");
        mean1room.setForeground(Color.BLUE);
        mean2room = new JLabel("unknown");
        mean2room.setForeground(Color.GREEN);

        covariance1 = new JTextField();
        covariance2 = new JTextField();

        JLabel cov1Label = new JLabel("Covariance matrix");
        JLabel cov2Label = new JLabel("Covariance matrix");
        cov1Label.setForeground(Color.BLUE);
        cov2Label.setForeground(Color.GREEN);

        //adding fields to the fieldspanel
        fieldspanel.add(stepNumberLabelText);
        fieldspanel.add(stepNumberLabel);
        fieldspanel.add(groundTruth);
        fieldspanel.add(groundPossition);
        fieldspanel.add(new JLabel());
        fieldspanel.add(new JLabel());
        fieldspanel.add(mean1roomLabel);
        fieldspanel.add(mean1room);
        fieldspanel.add(mean2roomLabel);
        fieldspanel.add(mean2room);
        fieldspanel.add(new JLabel());
        fieldspanel.add(new JLabel());
        fieldspanel.add(meanxy1Label);
        fieldspanel.add(mean1);
        fieldspanel.add(mean1weightLabel);
        fieldspanel.add(mean1weight);
        fieldspanel.add(cov1Label);
        fieldspanel.add(covariance1);
        fieldspanel.add(meanxy2Label);
        fieldspanel.add(mean2);
        fieldspanel.add(mean2weightLabel);
        fieldspanel.add(mean2weight);
        fieldspanel.add(cov2Label);
        fieldspanel.add(covariance2);

        // Buttons
        JButton printButton = new JButton("Print Data");
        printButton.setActionCommand(PRINT_DATA);
        printButton.addActionListener(this);
        // Save Current stays disabled until a step exists, because replacing needs a current step
        // whose position can be found.
        saveDataButton = new JButton("Save Current");
        saveDataButton.setEnabled(false);
        saveDataButton.setActionCommand(REPLACE_DATA);
        saveDataButton.addActionListener(this);
        JButton exportFileButton = new JButton("Export to file");
        exportFileButton.setActionCommand(EXPORT_DATA);
        exportFileButton.addActionListener(this);
        insertDataButton = new JButton("Insert Data");
        insertDataButton.setActionCommand(INSERT_DATA);
        insertDataButton.addActionListener(this);
        mediateButton = new JButton("Trigger Mediation");
        mediateButton.setActionCommand(MEDIATE);
        mediateButton.addActionListener(this);

        exportMediationResultsButton = new JButton("Export mediaiton result");
        exportMediationResultsButton.setActionCommand(MEDIATE_EXPORT);
        exportMediationResultsButton.addActionListener(this);

        mediationUpdateButton = new JButton("Update probabilities");
        mediationUpdateButton.setActionCommand(MEDIATE_UPDATE);
        mediationUpdateButton.addActionListener(this);

        mediationOptionsButton = new JButton("Mediation Options");
        mediationOptionsButton.setActionCommand(MEDIATE_OPTIONS);
        mediationOptionsButton.addActionListener(this);

        prob = new JTextField();
        prob.setEnabled(false);
        room = new JComboBox<String>();
        // Shows the stored probability when a room is selected. If the label has no entry yet, the
        // prob field keeps its previous text.
        room.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent event)
            {
                if (event.getStateChange() == ItemEvent.SELECTED)
                {
                    String item = (String) event.getItem();

                    Double probability = mediateResult.get(item);

                    if (probability != null)
                    {
                        prob.setText(probability.toString());
                    }
                }
            }
        });
        // Placeholder text. The field stays disabled until Trigger Mediation enables it.
        prob.setText("Probability for selected room");
        prob.setToolTipText("Type the probability of the user being in a room.");

        //Adding buttons
        fieldspanel.add(printButton);
        fieldspanel.add(saveDataButton);
        fieldspanel.add(insertDataButton);
        fieldspanel.add(exportFileButton);
        fieldspanel.add(mediateButton);
        fieldspanel.add(mediationOptionsButton);
        fieldspanel.add(new JLabel("Mediation Result (manual type):"));
        fieldspanel.add(room);
        fieldspanel.add(prob);
        fieldspanel.add(mediationUpdateButton);
        fieldspanel.add(exportMediationResultsButton);

        /**
         * Mediation panel
         */
        JPanel medpanel = new JPanel();
        // Two equal columns: the decision tree image on the left and the ground-truth room text on
        // the right, each in its own scroll pane.
        medpanel.setLayout(new GridLayout(1, 2));
        DTpicture = new JLabel();
        ImageIcon icon = new ImageIcon(LOGO_PATH);
        DTpicture.setIcon(icon);

        scrollDT = new JScrollPane(DTpicture);
        scrollDT.setLayout(new ScrollPaneLayout());

        groundTrue = new JTextArea();
        groundTrue.setEditable(false);
        groundTrue.setText("The information about the REAL place you are");

        JScrollPane scroll = new JScrollPane(groundTrue);
        scroll.setLayout(new ScrollPaneLayout());


        medpanel.add(scrollDT);
        medpanel.add(scroll);
        medpanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        medpanel.setMinimumSize(new Dimension(600, 200));
        medpanel.setMaximumSize(new Dimension(Short.MAX_VALUE, 300));
        // The preferred width of Short.MAX_VALUE makes this panel take the full frame width in the
        // vertical box.
        medpanel.setPreferredSize(new Dimension(Short.MAX_VALUE, 300));

        /*
         * Combining panels
         */
        visPanel.setPreferredSize(new Dimension(600, 600));
        visPanel.add(sliderpanel);
        visPanel.add(fieldspanel);
        visPanel.add(mappanel);

        mainPanel.add(visPanel);
        mainPanel.add(medpanel);

        add(mainPanel);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Shows the step at the slider's value. fd must hold a step at that index, which holds while
     * the maximum is fd.getSize() - 1. It fills the ground label, the room description, the mean,
     * weight and covariance fields and the rooms under each mean, then redraws the map panel.
     */
    @Override
    public void stateChanged(ChangeEvent e)
    {
        JSlider source = (JSlider) e.getSource();
        int step = source.getValue();
        stepNumberLabel.setText(Integer.toString(step));
        setCurrentData(fd.getFusionSteps().get(step));

        // show the real position as a room label
        groundPossition.setText(getCurrentData().getGroundLabel());
        groundPossition.setEnabled(true);
        groundTrue.setText("");
        // The room description comes from the mediator for the ground label. Quote characters
        // become spaces, so 'A' turns into " A ", and each "<br>" piece goes on its own line.
        String roomInfo = mediator
                .getInfoAboutRoom(getCurrentData().getGroundLabel());
        roomInfo = roomInfo.replace('\'', ' ');
        String[] splitRoomInfo = roomInfo.split("<br>");

        for (String info : splitRoomInfo)
        {
            groundTrue.append(info + "\n");
        }

        mean1.setText(getCurrentData().getMeanx1() + ";" + getCurrentData().getMeany1());
        mean1weight.setText(Double.toString(getCurrentData().getWeight1()));
        mean2.setText(getCurrentData().getMeanx2() + ";" + getCurrentData().getMeany2());
        mean2weight.setText(Double.toString(getCurrentData().getWeight2()));

        // Casting to int cuts off the fraction toward zero, so a mean of 12.9;7.2 is looked up at
        // pixel 12;7.
        mean1room.setText(LocationVisualiserPanel.getLabelForLocation(mappanel.getArea(), (int) getCurrentData().getMeanx1(), (int) getCurrentData().getMeany1()));
        mean2room.setText(LocationVisualiserPanel.getLabelForLocation(mappanel.getArea(), (int) getCurrentData().getMeanx2(), (int) getCurrentData().getMeany2()));

        mappanel.setCurrentStep(getCurrentData());

        //printing out covariance matrix
        double cov1[][] = getCurrentData().getMnd1().getCovariances().getData();

        // Written without a closing bracket, so [[1.0,0.5],[0.5,2.0]] shows as "[1.0,0.5;0.5,2.0",
        // which readCovariance reads back.
        covariance1.setText("[" + cov1[0][0] + "," + cov1[0][1] + ";"
                + cov1[1][0] + "," + cov1[1][1]);
        double cov2[][] = getCurrentData().getMnd2().getCovariances().getData();

        covariance2.setText("[" + cov2[0][0] + "," + cov2[0][1] + ";"
                + cov2[1][0] + "," + cov2[1][1]);

        mappanel.repaint();
    }

    /**
     * Parse errors from loadFDFromFields are not caught in any branch, so bad field text stops
     * that button's action before it changes anything.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        /*
         * Printing the map
         */
        /*
         * Action on pressing printData button
         */
        if (PRINT_DATA.equals(e.getActionCommand()))
        {
            // Print Data only previews the typed values on the map. It changes neither fd nor
            // currentData, and the next slider move shows the stored step again.
            FusionStepData fsd = loadFDFromFields();

            mappanel.setCurrentStep(fsd);
            mappanel.repaint();

        }
        /*
         * Action on pressing replaceData button
         */
        else if (REPLACE_DATA.equals(e.getActionCommand()))
        {

            // Replace keeps the step's position. For example, if the current step sits at index 2,
            // the new step goes back in at index 2. The list size does not change, so the slider
            // is left as it is and the fields keep the typed text.
            FusionStepData fsd = loadFDFromFields();

            if (getCurrentData() != null)
            {
                int index = fd.getFusionSteps().indexOf(getCurrentData());

                fd.getFusionSteps().remove(getCurrentData());
                fd.getFusionSteps().add(index, fsd);
                setCurrentData(fsd);
            }

        }

		/*
         * Action on pressing insert data button
		 */
        else if (INSERT_DATA.equals(e.getActionCommand()))
        {
            FusionStepData fsd = loadFDFromFields();

            // First insert, when no step has been shown yet. The new step is added and the slider
            // is enabled with a maximum of 0.
            if (getCurrentData() == null)
            {
                /*
                 * empty FusionDataProvider given at initialization - add the first step
				 */
                fd.getFusionSteps().add(fsd);
                setCurrentData(fsd);
                stepSlider.setEnabled(true);
                stepSlider.setMaximum(fd.getSize() - 1);

                // setMaximum(0) matches the old maximum and the value stays 0, so the slider fires
                // no event. Every listener is told by hand so the new step is displayed.
                ChangeEvent ce = new ChangeEvent(stepSlider);
                for (ChangeListener cl : stepSlider.getChangeListeners())
                {
                    cl.stateChanged(ce);
                }

                saveDataButton.setEnabled(true);
                return;
            }

            // Inserting at the current step's index puts the new step before it. Steps [A,B,C]
            // with B current become [A,new,B,C].
            int index = fd.getFusionSteps().indexOf(getCurrentData());

            fd.getFusionSteps().add(index, fsd);
            setCurrentData(fsd);

            // Raising the maximum fires a change event, so stateChanged redraws the step at the
            // slider's unchanged value, which is now the inserted step.
            stepSlider.setMaximum(fd.getSize() - 1);
        }

        /*
         * Action on pressing exportData button
         */
        else if (EXPORT_DATA.equals(e.getActionCommand()))
        {
            // The open dialog also picks the target file. FileWriter creates the file or
            // overwrites it, and one line is written per step in list order.
            int returnVal = fc.showOpenDialog(this);

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                BufferedWriter out = null;
                try
                {
                    File file2save = fc.getSelectedFile();

                    out = new BufferedWriter(new FileWriter(file2save));

                    // file format: mean1x,mean1y,mean2x,mean2y,weight1,weight2,distance,cov1[0][0],
                    // cov1[0][1],cov1[1][0],cov1[1][1],cov2[0][0],cov2[0][1],cov2[1][0],cov2[1][1],groundLabel
                    for (FusionStepData data : fd.getFusionSteps())
                    {
                        out.write(data.getMeanx1() + ",");
                        out.write(data.getMeany1() + ",");
                        out.write(data.getMeanx2() + ",");
                        out.write(data.getMeany2() + ",");
                        out.write(data.getWeight1() + ",");
                        out.write(data.getWeight2() + ",");
                        out.write(data.getDistance() + ",");
                        double cov1[][] = data.getMnd1().getCovariances().getData();
                        out.write(cov1[0][0] + ",");
                        out.write(cov1[0][1] + ",");
                        out.write(cov1[1][0] + ",");
                        out.write(cov1[1][1] + ",");

                        double cov2[][] = data.getMnd2().getCovariances().getData();
                        out.write(cov2[0][0] + ",");
                        out.write(cov2[0][1] + ",");
                        out.write(cov2[1][0] + ",");
                        out.write(cov2[1][1] + ",");

                        out.write(data.getGroundLabel() + "\n");
                    }

                }
                catch (IOException e1)
                {
                    // A write error is reported in a dialog. The finally block still closes the
                    // writer, and closing also flushes the lines already buffered.
                    JOptionPane.showMessageDialog(null, "Error: " + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
                finally
                {
                    if (out != null)
                    {
                        try
                        {
                            out.close();
                        }
                        catch (IOException e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                System.err.println("Open command cancelled by user.");
            }
        }
        else if (LOAD_TRACK.equals(e.getActionCommand()))
        {
            int returnVal = fc.showOpenDialog(this);

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = fc.getSelectedFile();
                System.err.println("Opening: " + file.getName() + ".");
                // The whole track is replaced in the provider that the map panel shares. setMaximum
                // fires a change event only if the new maximum differs from the old one, so the
                // step at the slider's value is shown here.
                fd.setFusionSteps(new FusionDataProvider(file.getAbsolutePath()).getFusionSteps());

                stepSlider.setMaximum(fd.getSize() - 1);
                stepSlider.setEnabled(true);
                saveDataButton.setEnabled(true);
                // Called directly because the slider may fire no event when the new maximum and
                // value equal the old ones.
                stateChanged(new ChangeEvent(stepSlider));
            }
            else
            {
                System.err.println("Open command cancelled by user.");
            }

        }
		/*
		 * ACTION ON MEDIATE BUTTON
		 */
        else if (MEDIATE.equals(e.getActionCommand()))
        {
            // Candidate rooms are taken from the current step using the chosen strategy.
            LinkedList<String> possibleRooms = Mediator.getPossibleRooms(
                    mappanel.getArea(), getCurrentData(),
                    mediationStrategy);

            // The room list and the result map are emptied together, so no result from an earlier
            // mediation is left over.
            room.removeAllItems();
            mediateResult.clear();

            if (possibleRooms.isEmpty())
            {
                // With no candidate rooms the list is disabled and the logo replaces any earlier
                // decision tree.
                room.setEnabled(false);
                prob.setEnabled(true);
                ImageIcon icon = new ImageIcon(LOGO_PATH);
                DTpicture.setIcon(icon);
            }
            else
            {
                // Probabilities are simulated against the step's ground label, with the chosen
                // correctness and completeness of the answers.
                String imgPath = mediator.generateQuestionTreeIMG(possibleRooms);
                HashMap<String, Double> probs = mediator
                        .simulateMediatingPossition(possibleRooms,
                                getCurrentData().getGroundLabel(),
                                mediationCorrectness,
                                mediationCompleteness);

                // Display probabilities
                for (String l : possibleRooms)
                {
                    // The first addItem selects that item and fires the combo listener before its
                    // probability is put into mediateResult, so the listener finds nothing. That
                    // is why the field is set explicitly after the loop.
                    room.addItem(l);
                    mediateResult.put(l, probs.get(l));
                }

                room.setEnabled(true);
                prob.setEnabled(true);
                prob.setText(probs.get(room.getItemAt(0)).toString());

                //show the decision tree
                ImageIcon ii = null;

                if (imgPath == null)
                {
                    ii = new ImageIcon(LOGO_PATH);
                }
                else
                {
                    ii = new ImageIcon(imgPath);
                    // Flushing drops the loaded pixel data, so a later tree written to the same
                    // path is read from the file again instead of being reused.
                    ii.getImage().flush();
                }

                DTpicture.setIcon(ii);

                DTpicture.repaint();
                scrollDT.repaint();
            }


        }

        /*
         * EXPORTING MEDIATION RESULTS
         */
        else if (MEDIATE_EXPORT.equals(e.getActionCommand()))
        {

            int returnVal = fc.showOpenDialog(this);

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                BufferedWriter out = null;
                try
                {
                    File file2save = fc.getSelectedFile();
                    out = new BufferedWriter(new FileWriter(file2save));

                    // Each line is the room boundary as JTS well-known text, scaled by the map
                    // panel, then a comma and the probability. The text holds commas of its own,
                    // as in "POLYGON ((0 0, 4 0, 4 3, 0 0)),0.5", so the probability is whatever
                    // follows the last comma.
                    LinkedList<SubArea> subareas = mappanel.getArea()
                            .getSubAreas();

                    // Rooms are written in the combo's order, and a label with no matching
                    // sub-area gives no line.
                    for (int i = 0; i < room.getItemCount(); i++)
                    {
                        String roomLabel = room.getItemAt(i);
                        // only the first sub-area with a matching label is written
                        for (SubArea sa : subareas)
                        {
                            if (!sa.getLabel().equals(roomLabel)) continue;
                            Geometry geo = LocationVisualiserPanel.scaleGeometryToFusion(sa.getBoundary());
                            out.write(geo.toText() + ",");
                            out.write(mediateResult.get(roomLabel).toString());
                            out.write("\n");
                            break;
                        }
                    }
                }
                catch (IOException e1)
                {
                    JOptionPane.showMessageDialog(null, "Error: " + e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
                }
                finally
                {
                    if (out != null)
                    {
                        try
                        {
                            out.close();
                        }
                        catch (IOException e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                System.err.println("Open command cancelled by user.");
            }
        }
        else if (MEDIATE_OPTIONS.equals(e.getActionCommand()))
        {
            // The three lists open on the current settings, so OK without any change keeps them.
            JComboBox<Mediator.MediationStrategy> strategy = new JComboBox<>(Mediator.MediationStrategy.values());
            JComboBox<Mediator.MediationCorrectness> correctness = new JComboBox<>(Mediator.MediationCorrectness.values());
            JComboBox<Mediator.MediationCompleteness> completeness = new JComboBox<>(Mediator.MediationCompleteness.values());
            strategy.setSelectedItem(mediationStrategy);
            correctness.setSelectedItem(mediationCorrectness);
            completeness.setSelectedItem(mediationCompleteness);
            Object[] options = { "Strategy:", strategy, "Answers:", correctness, "Mediation:", completeness };

            // Cancel keeps the current choice.
            if (JOptionPane.showConfirmDialog(this, options, "Mediation Options", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
            {
                mediationStrategy = (Mediator.MediationStrategy) strategy.getSelectedItem();
                mediationCorrectness = (Mediator.MediationCorrectness) correctness.getSelectedItem();
                mediationCompleteness = (Mediator.MediationCompleteness) completeness.getSelectedItem();
            }
        }
        else if (MEDIATE_UPDATE.equals(e.getActionCommand()))
        {

            // Stores the typed value for the selected room. Text that does not parse as a number,
            // or a number outside 0 to 1, leaves mediateResult unchanged.
            String label = (String) room.getSelectedItem();

            try
            {
                double probability = Double.parseDouble(prob.getText());
                // The bounds are inclusive, so 0 and 1 are stored and 1.0001 is rejected.
                if ((probability < 0.0) || (probability > 1.0))
                    JOptionPane.showMessageDialog(null, "Error: C'mon... really?", "Error", JOptionPane.ERROR_MESSAGE);
                else
                    mediateResult.put(label, probability);
            }
            catch (NumberFormatException exeption)
            {
                JOptionPane.showMessageDialog(null, "Error: C'mon... really?", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public FusionStepData getCurrentData()
    {
        return currentData;
    }

    /**
     * Only sets the field. The text fields and map panel change only through stateChanged or an
     * explicit setCurrentStep.
     */
    public void setCurrentData(FusionStepData currentData)
    {
        this.currentData = currentData;
    }

    /**
     * Builds a step from the text fields. Each mean field must be "x;y": a missing ';' throws
     * ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, and neither is
     * caught here. The distance is Euclidean: means 0;0 and 3;4 give 5.0. Each covariance field
     * is read as stateChanged writes it, "[a,b;c,d", brackets optional.
     */
    private FusionStepData loadFDFromFields()
    {
        // Only the first two parts of each split are used, so "3;4;5" reads as 3 and 4.
        String[] mean1Text = mean1.getText().split(";");
        String[] mean2Text = mean2.getText().split(";");
        double meanx1 = Double.parseDouble(mean1Text[0]);
        double meany1 = Double.parseDouble(mean1Text[1]);
        double meanx2 = Double.parseDouble(mean2Text[0]);
        double meany2 = Double.parseDouble(mean2Text[1]);
        double weight1 = Double.parseDouble(mean1weight.getText());
        double weight2 = Double.parseDouble(mean2weight.getText());

        String groundLabel = groundPossition.getText();

        return new FusionStepData(meanx1, meany1, meanx2, meany2, weight1, weight2, Math.sqrt(Math.pow(meanx1 - meanx2, 2) + Math.pow(meany1 - meany2, 2)), readCovariance(covariance1), readCovariance(covariance2), groundLabel);
    }

    /**
     * All brackets are removed first, so "[1.0,0.5;0.5,2.0" and "1.0,0.5;0.5,2.0" both give rows
     * "1.0,0.5" and "0.5,2.0". Text without ';' or with fewer than two numbers in a row throws
     * ArrayIndexOutOfBoundsException, and values past the second in a row are ignored.
     */
    private static double[][] readCovariance(JTextField field)
    {
        String[] rows = field.getText().replace("[", "").replace("]", "").split(";");
        String[] row1 = rows[0].split(",");
        String[] row2 = rows[1].split(",");
        return new double[][] { { Double.parseDouble(row1[0]), Double.parseDouble(row1[1]) },
                { Double.parseDouble(row2[0]), Double.parseDouble(row2[1]) } };
    }

    /**
     * Asks for a map file, starting in assets/semmaps under the working directory and filtered
     * with the "MMC" description. It parses the file with GMLParser and shows an 1100x820 frame.
     * Any exception while choosing, parsing or building only prints one generic line, and no frame
     * is shown.
     */
    public static void main(String[] argv)
    {

        try
        {
            JFileChooser mapfile = new JFileChooser();

            mapfile.setDialogTitle("Open Map File");

            mapfile.setFileFilter(new ExtensionFileFilter("MicroMap configuration file", "MMC"));
            mapfile.setCurrentDirectory(new File(System.getProperty("user.dir") + "/assets/semmaps"));

            // A null parent centers the dialog on the screen, because no frame exists yet.
            int returnVal = mapfile.showOpenDialog(null);

            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = mapfile.getSelectedFile();
                System.err.println("Opening: " + file.getName() + ".");
                // All of the frame's map data comes from this parse, and the constructor uses only
                // the first area.
                MicroMap parsedMap = GMLParser.parseMircoMap(file
                        .getAbsolutePath());
                LocationVisualiser frame = new LocationVisualiser(parsedMap);
                frame.setSize(1100, 820);
                frame.setTitle("Microlocation");
                frame.setVisible(true);
            }
            else
            {
                System.err.println("Open command cancelled by user.");
            }
        }
        catch (Exception e)
        {
            System.err.println("Error parsing mapfile!");
        }

    }

}
