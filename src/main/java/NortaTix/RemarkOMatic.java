/*
 * Builds a window where the user enters a date, telescope, reviewer initials, an image number and
 * a remark, laid out as label and field rows with GBC. The button hands this frame and the raw
 * image-number text to a RangeWindow. The public getters, postCommand and clearFields are what
 * that window can call back. The test shows the result as a form-encoded POST to api.upd_img_info
 * under the base URL.
 */
package NortaTix;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class RemarkOMatic extends JFrame implements ActionListener {
  JTextField dateField = new JTextField(10);
  JTextField reviewerField = new JTextField(4);
  JTextField imageNumberField = new JTextField(6);
  JTextArea remarkArea = new JTextArea(5, 30);
  JComboBox<String> telescopeBox = new JComboBox<>(new String[] {"0.4m", "0.9m", "Schmidt"});
  JButton rangeButton = new JButton("Add remarks to range...");
  /**
   * The pattern pads to at least four digits and never cuts digits off, so 12 gives "0012" and
   * 12345 stays "12345".
   */
  private DecimalFormat imageNumberFormat = new DecimalFormat("0000");
  private String baseURL;

  public RemarkOMatic(String baseURL) {
    super("Remark-O-Matic");
    this.baseURL = baseURL;
    JPanel pane = new JPanel(new GridBagLayout());
    addRow(pane, 0, "Date: ", dateField);
    addRow(pane, 1, "Telescope: ", telescopeBox);
    addRow(pane, 2, "Reviewer initials: ", reviewerField);
    addRow(pane, 3, "Image number: ", imageNumberField);
    imageNumberField.setToolTipText("Enter as NNN, NNNN, or aNNNN");
    remarkArea.setLineWrap(true);
    addRow(pane, 4, "Remarks: ", new JScrollPane(remarkArea));
    rangeButton.addActionListener(this);
    // Spans both columns of row 5 and is anchored east, so the button sits at the right edge under
    // the fields.
    pane.add(rangeButton, new GBC(0,5,2,1).setInsets(5,0,5,5).setAnchor(GridBagConstraints.EAST));
    getContentPane().add(pane);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    pack();
  }

  /**
   * The label is anchored northeast so that it lines up with the top of the tall remark area.
   * weightx gives column 1 all the extra width. Fill stays NONE, so the field keeps its preferred
   * size at the west edge.
   */
  private void addRow(JPanel pane, int row, String label, Component field) {
    pane.add(new JLabel(label), new GBC(0,row,1,1).setInsets(5,5,0,0).setAnchor(GridBagConstraints.NORTHEAST));
    pane.add(field, new GBC(1,row,1,1).setWeight(100.0,0.0).setInsets(5,0,0,5).setAnchor(GridBagConstraints.WEST));
  }

  // Handle GUI button events
  public void actionPerformed(ActionEvent event) {
    new RangeWindow(this, this, imageNumberField.getText());
  }

  public String getRemarkAreaText() {
    return remarkArea.getText();
  }

  public String getReviewerInitials() {
    return reviewerField.getText();
  }

  public String getDate() {
    return dateField.getText();
  }

  // "123", "0123" or "a0123" give 123
  public int getImageNumberInt(JTextField field) {
    // Only a lowercase leading "a" is stripped after trimming, so "A0123" or an empty field throws
    // NumberFormatException.
    return Integer.parseInt(field.getText().trim().replaceFirst("^a", ""));
  }

  // The image's file name less ".fits", such as a0123
  public String getImageNumberString(JTextField field) {
    // A blank field is checked first so that it yields "" instead of throwing. For example, "12"
    // gives "a0012".
    if (field.getText().trim().equals("")) {
      return "";
    }
    return "a" + imageNumberFormat.format(getImageNumberInt(field));
  }

  public String getBaseURL() {
    return baseURL;
  }

  public void postCommand(String command, String optionString) {
    try {
      // The command must be a full URL. The body is sent as given in UTF-8, so the caller has to
      // form-encode it.
      URLConnection connection = new URL(command).openConnection();
      connection.setDoOutput(true);
      connection.getOutputStream().write(optionString.getBytes(StandardCharsets.UTF_8));
      // Reading the response makes the request complete, and for HTTP an error status surfaces
      // here as an IOException.
      connection.getInputStream().readAllBytes();
    } catch (IOException e) {
      // The error is only shown and the method still returns normally, so the caller cannot tell
      // that the post failed.
      JOptionPane.showMessageDialog(null, "Exception: " + e.getMessage(), "Warning",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Date, reviewer and telescope are kept, so the next entry only needs a new remark and image
   * number.
   */
  public void clearFields() {
    remarkArea.setText("");
    imageNumberField.setText("");
  }

  public static void main(String[] args) {
    new RemarkOMatic(args.length > 0 ? args[0] : "http://localhost:8000/").setVisible(true);
  }
}
