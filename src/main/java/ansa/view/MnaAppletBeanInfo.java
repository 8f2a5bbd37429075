/*
 * Describes the MnaApplet bean to bean tools. It declares eight properties, four of them
 * write-only and four read-only, and answers icon requests. The bean class is resolved by name
 * once and kept in a static cache that all instances share.
 */
package ansa.view;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class MnaAppletBeanInfo extends SimpleBeanInfo {
  /**
   * Looks the class up only while the static cache is empty; a missing class surfaces from
   * classForName as NoClassDefFoundError.
   */
  Class beanClass = mnaAppletClass == null ? (mnaAppletClass = classForName("ansa.view.MnaApplet")) : mnaAppletClass;
  String iconColor16x16Filename;
  String iconColor32x32Filename;
  String iconMono16x16Filename;
  String iconMono32x32Filename;
  static Class mnaAppletClass;

  public MnaAppletBeanInfo() {
  }

  /**
   * Each descriptor names only a setter or only a getter, which makes the property write-only or
   * read-only. On IntrospectionException the stack trace is printed and null is returned, which
   * tells the Introspector to fall back to reflection.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
    try {
      PropertyDescriptor _appBackColor = new PropertyDescriptor("appBackColor", beanClass, null, "setAppBackColor");
      PropertyDescriptor _appForeColor = new PropertyDescriptor("appForeColor", beanClass, null, "setAppForeColor");
      PropertyDescriptor _codeBase = new PropertyDescriptor("codeBase", beanClass, "getCodeBase", null);
      PropertyDescriptor _documentBase = new PropertyDescriptor("documentBase", beanClass, "getDocumentBase", null);
      PropertyDescriptor _login = new PropertyDescriptor("login", beanClass, null, "setLogin");
      PropertyDescriptor _parentWindow = new PropertyDescriptor("parentWindow", beanClass, "getParentWindow", null);
      PropertyDescriptor _password = new PropertyDescriptor("password", beanClass, null, "setPassword");
      PropertyDescriptor _sessionID = new PropertyDescriptor("sessionID", beanClass, "getSessionID", null);
      return new PropertyDescriptor[] {
        _appBackColor,
        _appForeColor,
        _codeBase,
        _documentBase,
        _login,
        _parentWindow,
        _password,
        _sessionID
      };
    }
    catch(IntrospectionException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  /**
   * Returns null for an unknown kind or when that kind's filename is null; otherwise loadImage
   * reads the file as a resource relative to this class.
   */
  public Image getIcon(int iconKind) {
    switch (iconKind) {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
          return iconColor16x16Filename != null ? loadImage( iconColor16x16Filename ) : null;
      case java.beans.BeanInfo.ICON_COLOR_32x32:
          return iconColor32x32Filename != null ? loadImage( iconColor32x32Filename ) : null;
      case java.beans.BeanInfo.ICON_MONO_16x16:
          return iconMono16x16Filename != null ? loadImage( iconMono16x16Filename ) : null;
      case java.beans.BeanInfo.ICON_MONO_32x32:
          return iconMono32x32Filename != null ? loadImage( iconMono32x32Filename ) : null;
      default:
    }

    return null;
  }

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
