/*
 * A modal dialog that takes a first and last image number and sends the remark text held by the
 * owning RemarkOMatic to the server for that whole range. The constructor builds the form and
 * shows it, so it blocks until the dialog closes. The button handler checks the input, builds a
 * URL-encoded query from RemarkOMatic's remark, reviewer, telescope and date values plus the two
 * file names, posts it through rom.postCommand, clears RemarkOMatic's fields and closes the
 * dialog.
 */
package NortaTix;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RangeWindow extends JDialog implements ActionListener {
  private static final int WIDTH = 300;
  private static final int HEIGHT = 150;
  private JButton saveRemarksToRangeButton = new JButton();
  private JTextField saveRangeFromField = new JTextField();
  private JTextField saveRangeToField = new JTextField();
  private DecimalFormat imageNumberFormat = new DecimalFormat("0000");

  private static JFrame frame;
  private RemarkOMatic rom;

  public RangeWindow(Frame parent, RemarkOMatic rom, String firstImageNumber) {
    super(parent, "Set Range", true);
    this.rom = rom;

    // The window is HEIGHT plus 64 pixels tall, so 214 pixels.
    setSize(WIDTH, HEIGHT + 64);
    setModal(true);

    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    // Puts the top-left corner at one third of the screen width and height; on a 1920x1080 screen
    // that is (640, 360).
    setLocation((int)(dim.getWidth() / 3), (int)(dim.getHeight() / 3));

    Container rpContainer = getContentPane();
    rpContainer.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    rpContainer.setLayout(new GridBagLayout());
    GridBagConstraints cRP = new GridBagConstraints();
    cRP.fill = GridBagConstraints.HORIZONTAL;
    cRP.insets = new Insets(0, 10, 0, 10);
    JPanel rangePane = new JPanel (new GridBagLayout());

    // First image number
    rangePane.add(new JLabel("First image number: "), new GBC(0,0,1,1).setWeight(100.0,0.0).setInsets(5,0,0,0).setAnchor(GridBagConstraints.EAST));
    rangePane.add(setupField(saveRangeFromField, 6, "Enter as NNN, NNNN, or aNNNN"), new GBC(1,0,1,1).setWeight(100.0,0.0).setInsets(5,0,0,5).setAnchor(GridBagConstraints.EAST));
    // Only the first field is pre-filled; the last image number must always be typed.
    saveRangeFromField.setText(firstImageNumber);

    // Last image number
    rangePane.add(new JLabel("Last image number: "), new GBC(0,1,1,1).setWeight(100.0,0.0).setInsets(5,0,0,0).setAnchor(GridBagConstraints.EAST));
    rangePane.add(setupField(saveRangeToField, 6, "Enter as NNN, NNNN, or aNNNN"), new GBC(1,1,1,1).setWeight(100.0,0.0).setInsets(5,0,0,5).setAnchor(GridBagConstraints.EAST));

    // Save Remarks button
    rangePane.add(setupButton(saveRemarksToRangeButton, "Add remarks to range", null), new GBC(0,2,2,1).setWeight(100.0,0.0).setInsets(5,0,0,5).setAnchor(GridBagConstraints.EAST));

    JPanel spacer = new JPanel(new GridBagLayout());
    spacer.add(rangePane, new GBC(0,1,1,1).setWeight(100.0, 0.0).setInsets(5,5,5,5).setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.NORTH));
    rpContainer.add(spacer);

    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // Because the dialog is modal, this call does not return until the dialog is disposed.
    setVisible(true);
  }

  // Setup button
  private JButton setupButton(JButton button, String text, Icon icon) {
    button.addActionListener(this);
    // The button fires with the look and feel's mnemonic modifier plus Enter.
    button.setMnemonic(KeyEvent.VK_ENTER);
    button.setText(text);
    button.setIcon(icon);
    return button;
  }

  private JTextField setupField(JTextField field, int length, String toolTip) {
    field.setColumns(length);
    field.setEditable(true);
    field.setToolTipText(toolTip);
    field.setBackground(Color.WHITE);
    return field;
  }

  // Handle GUI button events
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() == saveRemarksToRangeButton) {
      // Both file names come from RemarkOMatic's parsing of the field text, which the tooltips say
      // may be NNN, NNNN or aNNNN.
      String fromFile = rom.getImageNumberString(saveRangeFromField);
      String toFile = rom.getImageNumberString(saveRangeToField);

      // Do postRemarks
      if (rom.getRemarkAreaText().equals("")) {
        JOptionPane.showMessageDialog(null, "You must enter a remark for these records!", "Warning",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      // The raw text is tested for emptiness before either number is parsed. The range is rejected
      // only when the first number is larger, so 0120 to 0115 fails while 0120 to 0120 posts a
      // single image. On either warning the dialog stays open for correction.
      if (saveRangeFromField.getText().equals("") || saveRangeToField.getText().equals("") ||
          rom.getImageNumberInt(saveRangeFromField) > rom.getImageNumberInt(saveRangeToField)) {
        JOptionPane.showMessageDialog(null, "You must enter a valid range!", "Warning",
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }
      try {
        getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String command = rom.getBaseURL() + "api.upd_img_info";
        // Each value is trimmed and then UTF-8 encoded. ".fits" is added before trimming, so a
        // from value of a0120 is sent as fromfile=a0120.fits.
        String optionString = 
            "&comments=" + URLEncoder.encode(rom.getRemarkAreaText().trim(), "UTF-8") + 
            "&reviewer=" + URLEncoder.encode(rom.getReviewerInitials().trim(), "UTF-8") +
            "&telescope=" + URLEncoder.encode((rom.telescopeBox.getSelectedItem() + "").trim(), "UTF-8") +
            "&date=" + URLEncoder.encode(rom.getDate().trim(), "UTF-8") + 
            "&fromfile=" + URLEncoder.encode((fromFile + ".fits").trim(), "UTF-8") +
            "&tofile=" + URLEncoder.encode((toFile + ".fits").trim(), "UTF-8");
        rom.postCommand(command, optionString);
        // Clearing happens only after postCommand returns, and the wait cursor is reset after
        // that.
        rom.clearFields();
        getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      } catch (UnsupportedEncodingException e1) {
        // Resets the cursor on this path too, so the wait cursor does not stay up.
        getRootPane().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(), "Warning",
                                      JOptionPane.ERROR_MESSAGE);
      }
      // The dialog closes after a post or an encoding error, but never after a validation warning,
      // because those return early.
      this.dispose();
    }
  }
}
