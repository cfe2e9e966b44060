/*
 * A GridBagConstraints whose constructor sets the cell and span, and whose setters return the same
 * object so that one placement can be built in a single chained expression. Fields that are not
 * set keep the GridBagConstraints defaults.
 */
package NortaTix;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class GBC extends GridBagConstraints {
  public GBC(int gridx, int gridy, int gridwidth, int gridheight) {
    this.gridx = gridx;
    this.gridy = gridy;
    this.gridwidth = gridwidth;
    this.gridheight = gridheight;
  }

  public GBC setWeight(double weightx, double weighty) {
    this.weightx = weightx;
    this.weighty = weighty;
    return this;
  }

  public GBC setInsets(int top, int left, int bottom, int right) {
    this.insets = new Insets(top, left, bottom, right);
    return this;
  }

  public GBC setAnchor(int anchor) {
    this.anchor = anchor;
    return this;
  }

  public GBC setFill(int fill) {
    this.fill = fill;
    return this;
  }
}
