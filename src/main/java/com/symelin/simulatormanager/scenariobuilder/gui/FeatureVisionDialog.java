/*
 * Lets the user pick an image file, which is checked against a 512 by 512 limit, converted to SGI
 * image bytes and previewed, and enter a width and height. The OK button is enabled only while the
 * stored bytes decode as an SGI image and both size fields parse as positive numbers.
 * haveValidData enforces this after every change, and updateImage discards bytes that fail to
 * decode. Callers either preload values with setData or reset with clearData, show the dialog, and
 * after it hides read wasOkPressed and the image and size getters.
 */
package com.symelin.simulatormanager.scenariobuilder.gui;

import static com.symelin.simulatormanager.i18n.SimulatorManagerI18N.t;

import com.symelin.common.log.Tracer;
import com.symelin.file.SimpleFileFilter;
import com.symelin.graphics.SGIImageIO;
import com.symelin.gui.components.NonEditableTextField;
import com.symelin.gui.layout.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class FeatureVisionDialog extends JDialog {

    private static final String NO_TEXTURE_SELECTED = t("No texture selected.");
    private static final String BLANK = "";
    /**
     * Largest accepted source image in each dimension, checked in loadImage before conversion.
     */
    private static final int MAX_IMAGE_WIDTH = 512;
    private static final int MAX_IMAGE_HEIGHT = 512;
    private static final Dimension BTN_SIZE = new Dimension(80, 27);
    /**
     * Size of the preview area; updateImage scales the preview to 200 pixels in one dimension.
     */
    private static final int IMAGE_WIDTH = 200;
    private static final int IMAGE_HEIGHT = 200;

    /*
     * UI Components.
     */
    private JButton okButton = new JButton(t("OK"));
    private JButton cancelButton = new JButton(t("Cancel"));
    private JButton fileSelectButton = new JButton(t("Select File..."));
    private JLabel xSizeLabel = new JLabel(t("Width:"), SwingConstants.TRAILING);
    private JLabel ySizeLabel = new JLabel(t("Height:"), SwingConstants.TRAILING);
    private JLabel imageLabel = new JLabel(NO_TEXTURE_SELECTED);
    private JTextField xSizeField = new JTextField(10);
    private JTextField ySizeField = new JTextField(10);
    /**
     * Shows the canonical path of the last loaded file; it is blank after setData or clearData.
     */
    private JTextField fileField = new NonEditableTextField();
    private JFileChooser fileChooser = new JFileChooser();

    /*
     * Model data fields.
     */
    private boolean okPressed = false;
    /**
     * Null means no usable texture; otherwise holds SGI-encoded bytes, either copied by setData or
     * produced by loadImage.
     */
    private byte[] sgiImage = null;
    /**
     * Updated from the size fields by haveValidData only while an image is present. If the width
     * parses but the height does not, xSize takes the new value and ySize keeps the old one, so
     * the getters can return values for which OK was disabled.
     */
    private double xSize = 0d;
    private double ySize = 0d;

    /**
     * Constructs a non-modal dialog with the given owner.
     */
    public FeatureVisionDialog(Frame owner) {
        super(owner, t("Texture Selection"));
        initialiseComponent();
    }


    /**
     * Constructs the dialog with an owner and as either a modal or non-modal dialog.
     */
    public FeatureVisionDialog(Frame owner, boolean modal) {
        super(owner, t("Texture Selection"), modal);
        initialiseComponent();
    }


    /**
     * Reflects the last OK or Cancel press; closing the window another way leaves it unchanged.
     */
    public boolean wasOkPressed() {
        return okPressed;
    }


    /**
     * With the image cleared, validation leaves OK disabled until a new file is chosen.
     */
    public void clearData() {
        xSize = 0d;
        ySize = 0d;
        sgiImage = null;
        xSizeField.setText(BLANK);
        ySizeField.setText(BLANK);
        fileField.setText(BLANK);
        updateImage();
        haveValidData();
    }


    /**
     * The array is cloned, so later changes by the caller do not reach the dialog; a null array
     * throws NullPointerException. Sizes are shown via Double.toString, so 2.5 appears as "2.5".
     * Bytes that do not decode are cleared by updateImage, and OK stays disabled.
     */
    public void setData(byte[] aSGIImage, double aXSize, double aYSize) {
        xSize = aXSize;
        ySize = aYSize;
        sgiImage = aSGIImage.clone();
        xSizeField.setText(Double.toString(xSize));
        ySizeField.setText(Double.toString(ySize));
        fileField.setText(BLANK);
        updateImage();
        haveValidData();
    }


    public double getXSize() {
        return xSize;
    }


    public double getYSize() {
        return ySize;
    }


    /**
     * Returns the dialog's own array, not a copy.
     */
    public byte[] getSGIImage() {
        return sgiImage;
    }


    /**
     * Any exception while building the layout is logged and construction continues, so the file
     * filters, packing and the first validation still run.
     */
    @SuppressWarnings("serial")
    private void initialiseComponent() {


        try {
            JPanel contentPane = (JPanel) getContentPane();
            contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPane.setLayout(new BorderLayout());

            fileField.setEditable(false);
            fileField.setColumns(80);

            JPanel mainPanel = new JPanel();
            mainPanel.setLayout(new SpringLayout());
            // Components are added in pairs: the button with the path field, then each size label
            // followed by the field it labels.
            mainPanel.add(fileSelectButton);
            mainPanel.add(fileField);

            mainPanel.add(xSizeLabel);
            xSizeLabel.setLabelFor(xSizeField);
            mainPanel.add(xSizeField);

            mainPanel.add(ySizeLabel);
            ySizeLabel.setLabelFor(ySizeField);
            mainPanel.add(ySizeField);

            fileSelectButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    selectFile();
                }
            });

            imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
            imageLabel.setVerticalAlignment(SwingConstants.CENTER);
            imageLabel.setVerticalTextPosition(SwingConstants.CENTER);
            imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            imageLabel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createLoweredBevelBorder(),
                    BorderFactory.createEmptyBorder(5, 5, 5, 5)
            ));
            // Wraps the bevel border in an outer empty border, leaving a 10-pixel gap below the
            // preview.
            imageLabel.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(0, 0, 10, 0),
                    imageLabel.getBorder()
            ));
            // Insets are read after both borders are set, so the preferred size is the 200 by 200
            // image area plus the border space.
            Insets i = imageLabel.getInsets();
            imageLabel.setPreferredSize(new Dimension(
                    IMAGE_WIDTH + i.left + i.right,
                    IMAGE_HEIGHT + i.bottom + i.top
            ));

            // Validation runs on all three key events; keyReleased is the one that runs after the
            // key has changed the text.
            xSizeField.addKeyListener(new KeyListener() {
                @Override
                public void keyPressed(KeyEvent evt) { haveValidData(); }
                @Override
                public void keyReleased(KeyEvent ev) { haveValidData(); }
                @Override
                public void keyTyped(KeyEvent e) { haveValidData(); }
            });

            ySizeField.addKeyListener(new KeyListener() {
                @Override
                public void keyPressed(KeyEvent evt) { haveValidData(); }
                @Override
                public void keyReleased(KeyEvent ev) { haveValidData(); }
                @Override
                public void keyTyped(KeyEvent e) { haveValidData(); }
            });

            SpringUtilities.makeRaggedCompactGrid(mainPanel, 3, 2, 6, 6, 6, 6);

            JPanel buttonBar = createButtonBar();
            contentPane.add(mainPanel, BorderLayout.NORTH);
            contentPane.add(imageLabel, BorderLayout.CENTER);
            contentPane.add(buttonBar, BorderLayout.SOUTH);

        } catch (Exception ee) {
            Tracer.getInstance().error(ee);
        }

        // The image filter offers gif, jpg, jpeg and png; other files can still be chosen through
        // the accept-all filter.
        fileChooser.addChoosableFileFilter(fileChooser.getAcceptAllFileFilter());
        fileChooser.addChoosableFileFilter(new SimpleFileFilter(
                t("Image files (*.gif, *.jpg, *.jpeg, *.png)"),
                new String[] {"gif", "jpg", "jpeg", "png" }
        ));

        pack();
        // Passing null centres the dialog on the screen.
        setLocationRelativeTo(null);
        // The first validation leaves OK disabled because no image is set yet.
        haveValidData();
    }


    /**
     * Both buttons get the same fixed size and are centred by glue on each side, with a 5-pixel
     * gap between them.
     */
    private JPanel createButtonBar() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        // Set the button dimensions.
        okButton.setMaximumSize(BTN_SIZE);
        okButton.setMinimumSize(BTN_SIZE);
        okButton.setPreferredSize(BTN_SIZE);
        cancelButton.setMaximumSize(BTN_SIZE);
        cancelButton.setMinimumSize(BTN_SIZE);
        cancelButton.setPreferredSize(BTN_SIZE);
        panel.add(Box.createGlue());
        panel.add(okButton);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(cancelButton);
        panel.add(Box.createGlue());

        // Add button listeners to buttons
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Only hides the dialog; the data fields keep their values for the caller to read.
                okPressed = true;
                setVisible(false);
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okPressed = false;
                setVisible(false);
            }
        });

        return panel;
    }


    /**
     * Opens the file chooser, converts the chosen image file to SGI image data and updates a field and preview with
     * it.
     */
    private void selectFile() {
        // A cancelled chooser changes nothing and skips validation.
        int returnVal = fileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();

            try {
                // On any failure, sgiImage and the path field keep their previous values and an
                // alert names the file; validation runs whether or not loading succeeded.
                sgiImage = loadImage(selectedFile);
                fileField.setText(selectedFile.getCanonicalPath());
                updateImage();

            } catch (Exception e) {
                JOptionPane.showMessageDialog(
                        this,
                        MessageFormat.format(t("Could not open file \"{0}\"."), selectedFile),
                        t("Alert"),
                        JOptionPane.ERROR_MESSAGE
                );
            }
            haveValidData();
        }
    }


    /**
     * Enables the OK button if an image file has been selected and parsed and if both width and height are positive
     * numbers.
     */
    private void haveValidData() {
        // Decoding first may clear sgiImage, so bytes that are not a valid SGI image disable OK.
        // With an image present, width "2" and height "0" leave OK disabled, while "1.5" and "3"
        // enable it.
        updateImage();
        boolean enabled = sgiImage != null;

        if (enabled) {
            try {
                xSize = Double.parseDouble(xSizeField.getText());
                ySize = Double.parseDouble(ySizeField.getText());
                if (xSize <= 0 || ySize <= 0) {
                    enabled = false;
                }

            } catch (NumberFormatException e) {
                enabled = false;
            }
        }

        okButton.setEnabled(enabled);
    }


    /**
     * Attempts to parse the given byte data as an SGI image and updates the preview.
     */
    private void updateImage() {
        if (sgiImage != null) {
            try {
                DataInputStream dis = new DataInputStream(new ByteArrayInputStream(sgiImage));
                BufferedImage img = SGIImageIO.readImage(dis);

                // Before the label has been laid out both sizes are 0, the ratio is NaN and the
                // comparison below is false, so height fitting is used.
                double labRatio = (double) imageLabel.getHeight() / (double) imageLabel.getWidth();
                double imgRatio = (double) img.getHeight() / (double) img.getWidth();

                ImageIcon imgIcon;
                // With a square label (ratio 1.0), a 400 by 200 image (ratio 0.5) is scaled to 200
                // by 100, and a 100 by 300 image (ratio 3.0) to about 67 by 200.
                if (labRatio > imgRatio) {
                    // Fit image width to label width.
                    imgIcon = new ImageIcon(img.getScaledInstance(IMAGE_WIDTH, -1, Image.SCALE_SMOOTH));
                } else {
                    // Fit image height to label height.
                    imgIcon = new ImageIcon(img.getScaledInstance(-1, IMAGE_HEIGHT, Image.SCALE_SMOOTH));
                }
                imageLabel.setIcon(imgIcon);
                imageLabel.setText(BLANK);
                return;                  // All is well - return.

            } catch (IOException e) {
                // Will alternatively display error message below.
            }
        }

        // Reached when there are no bytes or they fail to decode with an IOException; clearing
        // them keeps sgiImage set only while a preview can be shown.
        sgiImage = null;
        imageLabel.setText(NO_TEXTURE_SELECTED);
        imageLabel.setIcon(null);
    }


    /**
     * Opens the given file, checks if it fits the size limits, converts it into SGI image format and returns this as
     * binary data.
     */
    private byte[] loadImage(File imgFile)
    throws IOException
    {
        // ImageIO.read returns null when no installed reader accepts the file; the getWidth call
        // below then throws, and selectFile reports that as a failed open.
        BufferedImage img = ImageIO.read(imgFile);

        // A 600 by 400 image fails here with the width message, while 512 by 512 passes both
        // checks.
        if (img.getWidth() > MAX_IMAGE_WIDTH) {
            throw new IOException(String.format(
                    "Image width is too large.  Max is %s, this image is %s.",
                    MAX_IMAGE_WIDTH, img.getWidth()
            ));
        }
        if (img.getHeight() > MAX_IMAGE_HEIGHT) {
            throw new IOException(String.format(
                    "Image height is too large.  Max is %s, this image is %s.",
                    MAX_IMAGE_HEIGHT, img.getHeight()
            ));
        }

        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        DataOutputStream outStream = new DataOutputStream(byteArrayStream);
        SGIImageIO.writeImage(img, outStream);
        // Closing flushes the data stream, so every written byte is in the array before it is
        // copied out.
        outStream.close();
        return byteArrayStream.toByteArray();
    }

}
