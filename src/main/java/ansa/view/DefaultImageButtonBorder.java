/*
 * Sets a two-pixel border whose type and margins depend on whether the button is pressed.
 */
package ansa.view;

class DefaultImageButtonBorder extends Border {

	public DefaultImageButtonBorder(boolean pressed) {
		super();
		setBorderThickness(2);
		if (pressed){
			setType(2);
			setMargins(4,4,2,2);
		}
		else{
			setType(3);
			setMargins(3);
		}
	}

}
