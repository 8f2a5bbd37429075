package ansa.view;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

/**
 * Colour chooser for a 450x200 area: a palette of 216 colours on the left, and on the right an R, G,
 * B scrollbar and text field each plus a sample of the colour. The fields always hold the colour.
 */
public class ColorPicker extends Panel implements AdjustmentListener, TextListener {

	TextField tRed, tGreen, tBlue;
	private final TextField[] fields;
	private final Scrollbar[] bars = new Scrollbar[3];
	/** Framed, so a sample equal to the panel's own background still shows. */
	private final Canvas sample = new Canvas() {
		public void paint(Graphics g) {
			g.setColor(Color.black);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	};

	public ColorPicker(MnaApplet mna) {
		setLayout(null);
		setFont(mna.defaultFont);
		// 18 x 12 cells of 12 x 16 px: six 6x6 blocks, red by block, green by row, blue by column
		Canvas palette = new Canvas() {
			public void paint(Graphics g) {
				for (int row = 0; row < 12; row++)
					for (int col = 0; col < 18; col++) {
						g.setColor(paletteColor(col, row));
						g.fillRect(col * 12, row * 16, 12, 16);
					}
			}
		};
		palette.setBounds(0, 4, 216, 192);
		palette.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (e.getX() >= 0 && e.getX() < 216 && e.getY() >= 0 && e.getY() < 192)
					setActualColor(paletteColor(e.getX() / 12, e.getY() / 16));
			}
		});
		add(palette);
		fields = new TextField[] {tRed = new TextField(), tGreen = new TextField(), tBlue = new TextField()};
		String[] names = {"R", "G", "B"};
		for (int i = 0; i < 3; i++) {
			int y = 10 + i * 40;
			Label l = new Label(names[i]);
			l.setBounds(236, y, 20, 24);
			bars[i] = new Scrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 256);
			bars[i].setBounds(260, y + 2, 120, 20);
			bars[i].addAdjustmentListener(this);
			fields[i].setBounds(390, y, 50, 24);
			fields[i].addTextListener(this);
			add(l);
			add(bars[i]);
			add(fields[i]);
		}
		sample.setBounds(236, 136, 204, 56);
		add(sample);
		setActualColor(Color.black);
	}

	static Color paletteColor(int col, int row) {
		return new Color(51 * (row / 6 * 3 + col / 6), 51 * (row % 6), 51 * (col % 6));
	}

	public void setActualColor(Color c) {
		int[] v = {c.getRed(), c.getGreen(), c.getBlue()};
		for (int i = 0; i < 3; i++) {
			bars[i].setValue(v[i]);
			fields[i].setText(String.valueOf(v[i]));
		}
		showSample();
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		setActualColor(new Color(bars[0].getValue(), bars[1].getValue(), bars[2].getValue()));
	}

	/** Typed values move the scrollbars and the sample; out-of-range values are left for the caller. */
	public void textValueChanged(TextEvent e) {
		for (int i = 0; i < 3; i++) {
			try {
				int v = Integer.parseInt(fields[i].getText().trim());
				if (v >= 0 && v <= 255)
					bars[i].setValue(v);
			} catch (NumberFormatException ex) {
			}
		}
		showSample();
	}

	private void showSample() {
		sample.setBackground(new Color(bars[0].getValue(), bars[1].getValue(), bars[2].getValue()));
		sample.repaint();
	}
}
