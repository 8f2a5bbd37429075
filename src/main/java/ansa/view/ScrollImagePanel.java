/*
 * Shows one photo fetched from the server, with a read-only text area of its details beneath it.
 * showFoto requests the photo, builds an MnaImageCanvas from the reply and then calls
 * resizePanelPhoto. resizePanelPhoto lays out the canvas and fills the text area from the canvas's
 * photo info, and it does nothing until a canvas exists.
 */
package ansa.view;

import ansa.data.MnaCommon;

import java.awt.Panel;
import java.awt.TextArea;

public class ScrollImagePanel extends Panel {

  MnaImageCanvas imagePhotoCanvas=null;
  //variable local
  MnaGraphics mnag=null;

  /**
   * Read-only and scrolls vertically only; it is added to the panel only when a photo is laid out.
   */
  TextArea txtPhotoInfo=null;

  public ScrollImagePanel(MnaGraphics mnag) {
    this.mnag=mnag;
    txtPhotoInfo=new TextArea("",6,20,TextArea.SCROLLBARS_VERTICAL_ONLY);
    txtPhotoInfo.setEditable(false);
    //add general setting
    setLayout(null);
    setBackground(mnag.mna.defaultColor);
    setSize(700,250);
  }

  public void resizePanelPhoto() {
    if(imagePhotoCanvas==null) return;
    String photoInfo[]=imagePhotoCanvas.getPhotoInfo();

    // Centres the canvas horizontally against mnag.mna's width, 20 px from the top: an mna width
    // of 700 and a canvas of 400 give x 150.
    imagePhotoCanvas.setLocation((mnag.mna.getBounds().width-imagePhotoCanvas.getBounds().width)/2,20);
    // removeAll drops the old canvas and text area, so each call rebuilds the children.
    removeAll();
    add(imagePhotoCanvas);
    repaint();
    // The text area sits under the canvas with the canvas's x and width. Its height is mna's
    // height minus the canvas height, minus 160 on Mac or 140 elsewhere; 600 and 300 give 140 or
    // 160.
    if(mnag.mna.isMac)
      txtPhotoInfo.setBounds(imagePhotoCanvas.getBounds().x,imagePhotoCanvas.getBounds().height+20,imagePhotoCanvas.getBounds().width,mnag.mna.getBounds().height-imagePhotoCanvas.getBounds().height-160);
    else
      txtPhotoInfo.setBounds(imagePhotoCanvas.getBounds().x,imagePhotoCanvas.getBounds().height+20,imagePhotoCanvas.getBounds().width,mnag.mna.getBounds().height-imagePhotoCanvas.getBounds().height-140);
    //photoInfo
    txtPhotoInfo.setText("");
    // Lines follow a fixed order, each indexed by a MnaCommon photo constant.
    txtPhotoInfo.append(mnag.LISTIMAGE_AUTHOR+": "+photoInfo[MnaCommon.AUTHOR_PHOTO]+"\n");
    txtPhotoInfo.append(mnag.LISTIMAGE_AGENCY+": "+photoInfo[MnaCommon.AGENCY_PHOTO]+"\n");
    txtPhotoInfo.append(mnag.LISTIMAGE_DIMENSION+": "+photoInfo[MnaCommon.WIDTH_PHOTO]+"x"+photoInfo[MnaCommon.HEIGHT_PHOTO]+" pixels\n");
    txtPhotoInfo.append(mnag.LISTIMAGE_KEYWORDS+": "+photoInfo[MnaCommon.KEYWORD_PHOTO]+"\n");
    txtPhotoInfo.append(mnag.LISTIMAGE_TITLE+": "+photoInfo[MnaCommon.TITLE_PHOTO]+"\n");
    txtPhotoInfo.append(mnag.LISTIMAGE_DESCRIPTION+": "+photoInfo[MnaCommon.TEXT_PHOTO]);
    //attach component
    add(txtPhotoInfo);
    txtPhotoInfo.requestFocus();
  }

  /**
   * showFoto.
   * @param infoFoto String, infoPhoto
   */
  public void showFoto(String infoFoto) {
    //GET CODE PHOTO
    String datiFoto="Req=8&SessId="+mnag.mna.ID_USER+"&IdPhoto="+infoFoto.substring(0,infoFoto.indexOf(":"))+"&Type=1";
    // The request carries the session id and, as the photo id, the part of infoFoto before the
    // first ':'; infoFoto must contain ':'.
    String risultati=mnag.mna.connect(datiFoto);
    //test errors
    if(mnag.mna.checkServerResult(risultati)==3) {
      // A checkServerResult of 3 shows the host error and builds no photo.
      mnag.showErrorMessage(mnag.mna.getParameter("HOST_DEATH"));
      return;
    }
    // A '1' at index 3 of the reply marks a busy server; serverStatus is then set to '1' and no
    // photo is built.
    if(risultati!=null&&risultati.charAt(3)=='1') {
      mnag.showMessageServerBusy(mnag.mna.getParameter("MESSAGE_ATTENTION"),mnag.mna.getParameter("MESSAGE_SERVER_BUSY"),mnag.warningImage);
      mnag.mna.serverStatus='1';
      return;
    }
    // The photo data starts at index 5 of the reply.
    infoFoto=risultati.substring(5);
    imagePhotoCanvas=new MnaImageCanvas(mnag,infoFoto);
    resizePanelPhoto();
    mnag.choice.setEnabled(false);
    mnag.setStatusBar(mnag.MENU_VIEW_PHOTO);
  }
}
