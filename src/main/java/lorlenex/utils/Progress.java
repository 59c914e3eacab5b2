package lorlenex.utils;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public final class Progress {

    private int max;

    private int current;

    private JProgressBar progressBar;

    private JLabel label;

    /**
     * <p>Constructor for Progress.</p>
     */
    public Progress() {
        reset();
    }

    /**
     * <p>incMax.</p>
     */
    public synchronized void incMax() {
        max++;
        update();
    }

    /**
     * <p>incCurrent.</p>
     */
    public synchronized void incCurrent() {
        // current is never raised above max, so the bar stays at or under 100 percent.
        if (current < max) {
            current++;
            update();
        }
    }

    /**
     * <p>incCurrent.</p>
     *
     * @param delta a int.
     */
    public synchronized void incCurrent(int delta) {
        // A delta that would reach or pass max is dropped whole, so current can never equal max
        // this way.
        if ((current + delta) < max) {
            current += delta;
            update();
        }
    }

    /**
     * <p>reset.</p>
     */
    public void reset() {
        // Not synchronized, unlike the increment methods.
        max = 0;
        current = 0;
        update();
    }

    /**
     * <p>update.</p>
     */
    public void update() {
        int value = 0;
        if (max > 0) {
            // With no max the percent stays 0, which avoids dividing by zero.
            value = NumericUtils.getPercent(current, max);
        }
        final int val = value;
        // Only rises and resets to 0 are pushed to the bar, so a falling percent never moves it
        // back.
        if (progressBar != null && (value > progressBar.getValue() || value == 0)) {
            // Swing components are changed only on the event thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The bar named "progressBarSecondary" is hidden while at 0.
                    if ("progressBarSecondary".equals(progressBar.getName())) {
                        if (val == 0) {
                            progressBar.setVisible(false);
                        } else {
                            progressBar.setVisible(true);
                        }
                    }
                    if (progressBar != null) {
                        progressBar.setValue(val);
                    }
                    if (label != null) {
                        // The label reads the fields when the event runs, so it can show newer
                        // counts than val.
                        label.setText(current + "/" + max);
                    }
                }
            });
        }
    }

    /**
     * <p>Getter for the field <code>current</code>.</p>
     *
     * @return a int.
     */
    public int getCurrent() {
        return current;
    }

    /**
     * <p>Setter for the field <code>current</code>.</p>
     *
     * @param current a int.
     */
    public void setCurrent(int current) {
        // Does not call update(), so the bar changes only on the next increment or reset.
        this.current = current;
    }

    /**
     * <p>Getter for the field <code>max</code>.</p>
     *
     * @return a int.
     */
    public int getMax() {
        return max;
    }

    /**
     * <p>Setter for the field <code>max</code>.</p>
     *
     * @param max a int.
     */
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * <p>Setter for the field <code>progressBar</code>.</p>
     *
     * @param progressBar a {@link javax.swing.JProgressBar} object.
     */
    public void setProgressBar(JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * <p>Setter for the field <code>label</code>.</p>
     *
     * @param label a {@link javax.swing.JLabel} object.
     */
    public void setLabel(JLabel label) {
        this.label = label;
    }
}
