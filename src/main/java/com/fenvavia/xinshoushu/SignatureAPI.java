/*
 * Holds the signature and attachment objects of one signing session, lets callers fill them, shows
 * an input dialog per signature, and builds the upload payload once every required entry has a
 * value. Calls must follow a fixed order. Entries are added while uncommitted, commit() unlocks
 * the dialogs and deleteData, and reset() returns to the uncommitted start. Data types are sorted
 * into mass input, single input and attachment input by ConfigManager, and each add or show method
 * accepts only its own kind. A business session id and key let the whole state be written to
 * BusinessSessionStore and read back later, with signature records encrypted under the key.
 * Checked exceptions from validation leave the public methods unchecked through rethrow.
 */
package com.fenvavia.xinshoushu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.SparseArray;

import com.fenvavia.xinshoushu.Interface.ISingleInputApi;
import com.fenvavia.xinshoushu.Interface.OnSignatureResultListener;
import com.fenvavia.xinshoushu.Interface.SignatureAPIInterface;
import com.fenvavia.xinshoushu.storage.BusinessSessionStore;
import com.fenvavia.xinshoushu.doodle.IndexedImageSpan;
import com.fenvavia.xinshoushu.beans.ApiConfigExtras;
import com.fenvavia.xinshoushu.beans.DataObj;
import com.fenvavia.xinshoushu.beans.DeviceInfo;
import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.beans.SignaturePadDialog;
import com.fenvavia.xinshoushu.beans.SingleSignatureDialog;
import com.fenvavia.xinshoushu.config.ConfigManager;
import com.fenvavia.xinshoushu.exceptions.ApiNotInitializedException;
import com.fenvavia.xinshoushu.exceptions.BadFormatException;
import com.fenvavia.xinshoushu.exceptions.SignatureNotGeneratedException;
import com.fenvavia.xinshoushu.exceptions.WrongDataTypeException;
import com.fenvavia.xinshoushu.utils.EncryptEngine;
import com.fenvavia.xinshoushu.utils.Util;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;

public class SignatureAPI
  implements SignatureAPIInterface
{
  /**
   * These sizes are in dp and are turned into pixels once in the constructor.
   */
  private static final int SIGNATURE_WIDTH_DP = 144;
  private static final int SIGNATURE_HEIGHT_DP = 36;
  ISingleInputApi singleInputDialog;
  SignaturePadDialog massInputDialog;
  OnSignatureResultListener resultListener;
  private String sessionId;
  private String sessionKey;
  /**
   * Set by the show methods to the entry matching the requested data_type, and cleared to null by
   * reset and by a successful restoreBusiness.
   */
  SignatureObj currentSignatureObj;
  /**
   * The add methods keep at most one entry per data_type, because a matching entry is replaced in
   * place rather than appended.
   */
  ArrayList signatureObjs;
  /**
   * Kept one entry per data_type by addDataObj in the same way as the signature list.
   */
  ArrayList dataObjs;
  /**
   * Becomes true once a dialog is shown. While it is true, both show methods return without
   * opening another dialog.
   */
  boolean dialogShowing;
  /**
   * Set only by setBusinessSessionID when both id and key are non-null, and cleared by reset.
   * startBufferSave checks it to decide whether anything is saved.
   */
  boolean hasBusinessSession;
  /**
   * Marks the lifecycle split: the add methods need it false, while the show methods and
   * deleteData need it true. commit and a successful restoreBusiness set it, and reset clears it.
   */
  private boolean committed;
  /**
   * Span arrays keyed by data_type, read by showMassInputDialog. A missing key yields null from
   * SparseArray.get, and that null is passed on to the dialog.
   */
  SparseArray massInputSpans;
  private int dialogAnimation;
  private Context context;
  /**
   * Starts from the config, can be replaced by setTID or restoreBusiness, and is written into both
   * the upload datagram and the saved session extras.
   */
  private String tid;
  ConfigManager configManager;
  private DeviceInfo deviceInfo;
  /**
   * The dp sizes above converted once through the config. Both dialogs receive these same pixel
   * values.
   */
  private int fitWidthPx;
  private int fitHeightPx;

  public SignatureAPI(Context context, String configId)
  {
    this.signatureObjs = new ArrayList();
    this.dataObjs = new ArrayList();
    this.dialogShowing = false;
    this.hasBusinessSession = false;
    this.committed = false;
    this.massInputSpans = new SparseArray();
    this.dialogAnimation = 0;
    this.context = context;
    this.deviceInfo = DeviceInfo.getDeviceInfo(context);
    this.configManager = ConfigManager.getInstance(context, configId);
    this.tid = this.configManager.getTID();
    // The sizes are copied into fields here, so a later change in the config's conversion does not
    // reach dialogs built by this instance.
    this.fitWidthPx = this.configManager.getFitPxSize(SIGNATURE_WIDTH_DP);
    this.fitHeightPx = this.configManager.getFitPxSize(SIGNATURE_HEIGHT_DP);
  }

  void startBufferSave()
  {
    // With a session set, saving runs on a new thread through BufferSavedNotifier. Without one,
    // nothing is saved and the listener, if any, hears false at once on the caller's thread.
    if (this.hasBusinessSession)
    {
      new Thread(new BufferSavedNotifier(this)).start();
      return;
    }
    if (this.resultListener != null)
      this.resultListener.onBufferSaved(false);
  }

  // Stores the signatures, attachments and settings of the current business session.
  final boolean saveBusinessSession()
  {
    BusinessSessionStore store = BusinessSessionStore.getInstance(this.context);
    boolean saved = false;
    ApiConfigExtras extras;
    try
    {
      Gson gson = new Gson();
      // Old records under this id are removed first, so a re-save replaces the stored entries
      // instead of adding to them. restoreBusiness loads every _signature and _extras record it
      // finds.
      store.deleteSession(this.sessionId);
      for (int i = 0; i < this.signatureObjs.size(); ++i)
      {
        SignatureObj signatureObj = (SignatureObj)this.signatureObjs.get(i);
        // Entries holding a Bitmap call copyBitmapSigToB64 before serializing. getSignatureBitmap
        // and getUploadDataGram both accept the Base64 form as well as the Bitmap.
        if (signatureObj.signature != null)
          signatureObj.copyBitmapSigToB64();
        String signatureJson = gson.toJson(signatureObj);
        // Each signature becomes its own record, encrypted with the session key's bytes, which
        // restoreBusiness needs again to decrypt. If sessionKey is null and any signature exists,
        // getBytes throws and the catch marks the save as failed.
        store.insertRecord(this.sessionId + "_signature", EncryptEngine.bjcaEncrypt(signatureJson.getBytes(), this.sessionKey.getBytes()));
      }
      for (int j = 0; j < this.dataObjs.size(); ++j)
      {
        String dataJson = gson.toJson(this.dataObjs.get(j));
        // Attachment records are stored as plain JSON bytes, not encrypted like the signatures.
        store.insertRecord(this.sessionId + "_extras", dataJson.getBytes());
      }
      extras = new ApiConfigExtras();
      extras.TID = this.tid;
      extras.penColor = this.configManager.getPenColor();
      String extrasJson = gson.toJson(extras);
      store.insertRecord(this.sessionId + "_variables", extrasJson.getBytes());
      // The success tag is set only after every record is written. A save that throws partway
      // leaves the failure tag set by the catch, which restoreBusiness then refuses.
      store.setSuccessTag(this.sessionId, true);
      saved = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      store.setSuccessTag(this.sessionId, false);
    }
    return saved;
  }

  public ArrayList getAttachmentIDs()
  {
    ArrayList attachments = new ArrayList();
    Iterator iterator = this.dataObjs.iterator();
    while (iterator.hasNext())
    {
      DataObj dataObj = (DataObj)iterator.next();
      // Keeps entries whose data_type is strictly between 49 and 60, that is 50 to 59. For
      // example, 55 is kept while 49 and 60 are skipped. The returned list is new, but its
      // elements are the stored objects.
      if ((dataObj.data_type <= 49) || (dataObj.data_type >= 60))
        continue;
      attachments.add(dataObj);
    }
    return attachments;
  }

  @Override
  public ArrayList getSignatureIDs()
  {
    // ArrayList.clone is shallow. The caller can change the returned list without affecting
    // signatureObjs, but the SignatureObj elements are shared.
    return (ArrayList)this.signatureObjs.clone();
  }

  @Override
  public void setData(int dataType, Object data)
  {
    try
    {
      // Only a Bitmap for a mass-input type is routed to a signature entry. A Bitmap for any other
      // type skips both branches and reaches the unsupported-class exception at the end.
      if (((data instanceof Bitmap)) && (this.configManager.isMassInput(dataType)))
      {
        Iterator signatureIterator = this.signatureObjs.iterator();
        while (signatureIterator.hasNext())
        {
          SignatureObj signatureObj = (SignatureObj)signatureIterator.next();
          if (signatureObj.data_type != dataType)
            continue;
          if ((data instanceof Bitmap))
            signatureObj.signature = ((Bitmap)data);
          else if ((data instanceof String))
            signatureObj.signature_b64 = ((String)data);
          return;
        }
        // Reached when config accepts the type as mass input but no signature entry with that
        // data_type has been added.
        throw new WrongDataTypeException("data type not found in config:" + dataType);
      }
      // A String value sets mData on the attachment entry with this data_type. Strings are never
      // stored into signature entries by this method.
      if ((data instanceof String))
      {
        Iterator dataIterator = this.dataObjs.iterator();
        while (dataIterator.hasNext())
        {
          DataObj dataObj = (DataObj)dataIterator.next();
          if (dataObj.data_type != dataType)
            continue;
          dataObj.mData = ((String)data);
          return;
        }
        throw new WrongDataTypeException("data type not found in config:" + dataType);
      }
      // Null ends here, and so does every class other than Bitmap and String.
      throw new WrongDataTypeException("data class:" + (data == null ? "null" : data.getClass().toString() + ",not supported."));
    }
    catch (Throwable thrown)
    {
      // Lets the checked WrongDataTypeException leave this method even though it declares no
      // exceptions.
      throw rethrow(thrown);
    }
  }

  public void setContext(Context context)
  {
    // A null argument is ignored and the previous context is kept.
    if (context != null)
      this.context = context;
  }

  @Override
  public void setPenColor(int penColor)
  {
    // The colour lives in the config, and saveBusinessSession copies it into the session's
    // variables record.
    this.configManager.setPenColor(penColor);
  }

  @Override
  public void setDialogAnimation(int animation)
  {
    this.dialogAnimation = animation;
  }

  @Override
  public void setOnSignatureResultListener(OnSignatureResultListener listener)
  {
    this.resultListener = listener;
  }

  @Override
  public boolean isReadyToUpload()
  {
    Iterator signatureIterator = this.signatureObjs.iterator();
    while (signatureIterator.hasNext())
    {
      SignatureObj signatureObj = (SignatureObj)signatureIterator.next();
      // Returns false at the first required entry that lacks a value, so empty lists give true. A
      // signature counts here only when its Bitmap is set, while getUploadDataGram also accepts
      // signature_b64.
      if ((signatureObj.signature != null) || (!signatureObj.nessesary))
        continue;
      return false;
    }
    Iterator dataIterator = this.dataObjs.iterator();
    while (dataIterator.hasNext())
    {
      DataObj dataObj = (DataObj)dataIterator.next();
      if ((dataObj.mData != null) || (!dataObj.nessesary))
        continue;
      return false;
    }
    return true;
  }

  @Override
  public String getUploadDataGram()
  {
    try
    {
      Iterator signatureIterator = this.signatureObjs.iterator();
      while (signatureIterator.hasNext())
      {
        SignatureObj signatureObj = (SignatureObj)signatureIterator.next();
        // Runs the same checks as isReadyToUpload, except that a signature passes with either its
        // Bitmap or its Base64 form, and a failure throws instead of returning false.
        if ((signatureObj.signature != null) || (signatureObj.signature_b64 != null) || (!signatureObj.nessesary))
          continue;
        throw new SignatureNotGeneratedException("signature not generated in SignatureObj : data_type=" + signatureObj.data_type);
      }
      Iterator dataIterator = this.dataObjs.iterator();
      while (dataIterator.hasNext())
      {
        DataObj dataObj = (DataObj)dataIterator.next();
        if ((dataObj.mData != null) || (!dataObj.nessesary))
          continue;
        throw new SignatureNotGeneratedException("please attach " + dataObj.name);
      }
      // Reached only once both loops pass. Util then builds the payload from both lists, the tid
      // and the device info.
      return Util.getUploadDataGram(this.context, this.configManager, this.signatureObjs, this.dataObjs, this.tid, this.deviceInfo);
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  @Override
  public Bitmap getSignatureBitmap(int dataType)
  {
    Iterator iterator = this.signatureObjs.iterator();
    while (iterator.hasNext())
    {
      SignatureObj signatureObj = (SignatureObj)iterator.next();
      if (signatureObj.data_type != dataType)
        continue;
      // Returns an immutable ARGB_8888 copy, so the caller cannot draw on the stored Bitmap.
      if (signatureObj.signature != null)
        return signatureObj.signature.copy(Bitmap.Config.ARGB_8888, false);
      // Only the first entry with this data_type is tried. If it has neither form, the loop ends
      // and null is returned.
      if (signatureObj.signature_b64 == null)
        break;
      // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, so
      // callers can still get null here.
      byte[] imageBytes = Base64.decode(signatureObj.signature_b64, Base64.DEFAULT);
      return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }
    return null;
  }

  @Override
  public void deleteData(int dataType)
  {
    // Before commit nothing is deleted and the listener gets false; after it the task runs on its
    // own thread.
    if (!this.committed)
    {
      if (this.resultListener != null)
        this.resultListener.onDataDeleted(false);
      return;
    }
    new Thread(new DataDeleteTask(this, dataType)).start();
  }

  @Override
  public void setTID(String tid)
  {
    this.tid = tid;
  }

  @Override
  public boolean hasBufferedRecord(String sessionId)
  {
    return BusinessSessionStore.getInstance(this.context).hasRecord(sessionId);
  }

  @Override
  public boolean deleteBusinessSession(String sessionId)
  {
    // A null id returns false without touching the store.
    if (sessionId == null)
      return false;
    BusinessSessionStore store = BusinessSessionStore.getInstance(this.context);
    return store.deleteSession(sessionId);
  }

  @Override
  public boolean deleteBusinessSessionWithSub(String sessionId)
  {
    // A null id returns false without touching the store, matching deleteBusinessSession.
    if (sessionId == null)
      return false;
    BusinessSessionStore store = BusinessSessionStore.getInstance(this.context);
    return store.deleteSessionWithSub(sessionId);
  }

  @Override
  public void setBusinessSessionID(String sessionId, String sessionKey)
  {
    // If either value is null, the previous id, key and flag stay unchanged.
    if ((sessionId == null) || (sessionKey == null))
      return;
    this.sessionId = sessionId;
    this.sessionKey = sessionKey;
    this.hasBusinessSession = true;
  }

  @Override
  public boolean restoreBusiness(String sessionId, String sessionKey)
  {
    boolean restored;
    try
    {
      if ((sessionId != null) && (sessionKey != null))
      {
        BusinessSessionStore store = BusinessSessionStore.getInstance(this.context);
        Gson gson = new Gson();
        byte[] successTag = store.queryRecord(sessionId + "_success_tag");
        // Only a session saved completely (tag "1") is restored.
        if ((successTag != null) && (new String(successTag).equals("1")))
        {
          byte[][] signatureRecords = store.queryRecords(sessionId + "_signature");
          // State is cleared only after the tag check passes, so a missing or failed session
          // leaves current entries intact. If decrypting or parsing throws later, the lists may
          // stay partly filled while false is returned.
          this.signatureObjs.clear();
          this.dataObjs.clear();
          this.massInputSpans.clear();
          this.currentSignatureObj = null;
          this.configManager.setBitmapBuffer(null);
          this.configManager.setHintSerial(null);
          if (signatureRecords != null)
          {
            for (int i = 0; i < signatureRecords.length; ++i)
            {
              // Uses the key passed in, which must match the key the session was saved with. This
              // method does not store the id or key in the fields, so hasBusinessSession keeps its
              // previous value.
              String signatureJson = new String(EncryptEngine.bjcaDecrypt(signatureRecords[i], sessionKey.getBytes()));
              this.signatureObjs.add(gson.fromJson(signatureJson, SignatureObj.class));
            }
          }
          byte[][] dataRecords = store.queryRecords(sessionId + "_extras");
          if (dataRecords != null)
          {
            for (int i = 0; i < dataRecords.length; ++i)
            {
              // Attachment records were written unencrypted, so they are parsed directly.
              String dataJson = new String(dataRecords[i]);
              this.dataObjs.add(gson.fromJson(dataJson, DataObj.class));
            }
          }
          byte[][] variableRecords = store.queryRecords(sessionId + "_variables");
          if (variableRecords != null)
          {
            // Only the first settings record is used. saveBusinessSession writes exactly one per
            // save.
            ApiConfigExtras extras = gson.fromJson(new String(variableRecords[0]), ApiConfigExtras.class);
            this.tid = extras.TID;
            this.configManager.setPenColor(extras.penColor);
          }
          // A restored session counts as committed. Dialogs can be shown and data deleted without
          // calling commit, but adding entries needs reset first.
          this.committed = true;
          restored = true;
        }
        else
        {
          restored = false;
        }
      }
      else
      {
        restored = false;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      restored = false;
    }
    return restored;
  }

  @Override
  public void reset()
  {
    // Clears the entries, the spans and the config's buffers, and drops the session. The tid, pen
    // colour, listener and dialogShowing are left as they are.
    this.committed = false;
    this.dataObjs.clear();
    this.signatureObjs.clear();
    this.massInputSpans.clear();
    this.currentSignatureObj = null;
    this.configManager.setBitmapBuffer(null);
    this.configManager.setHintSerial(null);
    this.sessionId = null;
    this.sessionKey = null;
    this.hasBusinessSession = false;
  }

  @Override
  public void commit()
  {
    // Performs no validation and only flips the flag that gates the add and show methods.
    this.committed = true;
  }

  @Override
  public void addSignatureObj(int dataType, String commitment)
  {
    try
    {
      if (this.committed)
        throw new RuntimeException("api is already initialized. call after reset()");
      // This overload accepts only mass-input types, while the width and height overload accepts
      // only single-input types.
      if (!this.configManager.isMassInput(dataType))
        throw new WrongDataTypeException("data_type:" + dataType + " not supported");
      for (int i = 0; i < this.signatureObjs.size(); ++i)
      {
        SignatureObj signatureObj = (SignatureObj)this.signatureObjs.get(i);
        if (signatureObj.data_type != dataType)
          continue;
        // A matching entry is replaced by a fresh object at the same list position, so any
        // signature it already held is dropped.
        this.signatureObjs.set(i, new SignatureObj(dataType, commitment));
        return;
      }
      this.signatureObjs.add(new SignatureObj(dataType, commitment));
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  @Override
  public void addSignatureObj(int dataType, String commitment, int width, int height)
  {
    try
    {
      if (this.committed)
        throw new RuntimeException("api is already initialized. call after reset()");
      if (!this.configManager.isSingleInput(dataType))
        throw new WrongDataTypeException("data_type:" + dataType + " not supported");
      for (int i = 0; i < this.signatureObjs.size(); ++i)
      {
        SignatureObj signatureObj = (SignatureObj)this.signatureObjs.get(i);
        if (signatureObj.data_type != dataType)
          continue;
        this.signatureObjs.set(i, new SignatureObj(dataType, commitment, width, height));
        return;
      }
      this.signatureObjs.add(new SignatureObj(dataType, commitment, width, height));
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  @Override
  public void addSignatureObj(SignatureObj newSignatureObj)
    throws BadFormatException, WrongDataTypeException
  {
    // Declares its checked exceptions, so unlike the other add methods it throws them directly
    // without rethrow.
    if (this.committed)
      throw new RuntimeException("api is already initialized. call after reset()");
    // A null configManager is treated as rejecting every type.
    if ((this.configManager == null) || (!this.configManager.isSignDataType(newSignatureObj.data_type)))
      throw new WrongDataTypeException(String.format("obj.data_type=%d is illigal, expect value ∈ [20,39]", new Object[] { Integer.valueOf(newSignatureObj.data_type) }));
    // Any signature type that is not single input needs a commitment. For example, a mass-input
    // type with a null commitment is rejected. On a match, the caller's own object is stored, not
    // a copy.
    if ((!this.configManager.isSingleInput(newSignatureObj.data_type)) && (newSignatureObj.commitment == null))
      throw new BadFormatException("could not add multi-sign object, please set commitment first.");
    for (int i = 0; i < this.signatureObjs.size(); ++i)
    {
      SignatureObj signatureObj = (SignatureObj)this.signatureObjs.get(i);
      if (signatureObj.data_type != newSignatureObj.data_type)
        continue;
      this.signatureObjs.set(i, newSignatureObj);
      return;
    }
    this.signatureObjs.add(newSignatureObj);
  }

  @Override
  public void addDataObj(DataObj newDataObj)
  {
    try
    {
      if (this.committed)
        throw new RuntimeException("api is already initialized. call after reset()");
      // Only types the config marks as attachment input are accepted, and a matching entry is
      // replaced in place.
      if (!this.configManager.isDataInput(newDataObj.data_type))
      {
        throw new WrongDataTypeException("data_type:" + newDataObj.data_type + " not supported");
      }
      for (int i = 0; i < this.dataObjs.size(); ++i)
      {
        DataObj dataObj = (DataObj)this.dataObjs.get(i);
        if (dataObj.data_type != newDataObj.data_type)
          continue;
        this.dataObjs.set(i, newDataObj);
        return;
      }
      this.dataObjs.add(newDataObj);
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  @Override
  public synchronized void showInputDialog(int dataType)
  {
    // Mass input is checked first, so a type configured as both opens the mass dialog. A type
    // matching neither does nothing and throws nothing.
    if (this.configManager.isMassInput(dataType))
    {
      showMassInputDialog(dataType);
      return;
    }
    if (this.configManager.isSingleInput(dataType))
    {
      showSingleInputDialog(dataType);
      return;
    }
  }

  @Override
  public synchronized void showSingleInputDialog(int dataType)
  {
    try
    {
      if (!this.committed)
        throw new ApiNotInitializedException("call commit() first");
      // A second call while a dialog is up returns silently, before currentSignatureObj is
      // touched.
      if (this.dialogShowing)
        return;
      this.currentSignatureObj = null;
      Iterator iterator = this.signatureObjs.iterator();
      while (iterator.hasNext())
      {
        SignatureObj signatureObj = (SignatureObj)iterator.next();
        if (signatureObj.data_type != dataType)
          continue;
        this.currentSignatureObj = signatureObj;
        break;
      }
      if (this.currentSignatureObj == null)
        throw new WrongDataTypeException("data_type:" + dataType + " not found");
      // A customSignature set on the entry is used in place of the built-in dialog.
      if (this.currentSignatureObj.customSignature != null)
        this.singleInputDialog = this.currentSignatureObj.customSignature;
      else
        this.singleInputDialog = new SingleSignatureDialog(this.context, this.currentSignatureObj, this.configManager, this.fitWidthPx, this.fitHeightPx);
      this.singleInputDialog.setAnimation(this.dialogAnimation);
      this.singleInputDialog.showSignatureDialog();
      this.singleInputDialog.setOnConfirmListener(new SingleInputConfirmListener(this));
      // Set last, so an exception from the dialog calls above leaves it false and a later call can
      // try again.
      this.dialogShowing = true;
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  @Override
  public synchronized void showMassInputDialog(int dataType)
  {
    try
    {
      if (!this.committed)
        throw new ApiNotInitializedException("call commit() first");
      if (this.dialogShowing)
        return;
      this.currentSignatureObj = null;
      Iterator iterator = this.signatureObjs.iterator();
      while (iterator.hasNext())
      {
        SignatureObj signatureObj = (SignatureObj)iterator.next();
        if (signatureObj.data_type != dataType)
          continue;
        this.currentSignatureObj = signatureObj;
        break;
      }
      if (this.currentSignatureObj == null)
        throw new WrongDataTypeException("data_type:" + dataType + " not found");
      // A new pad dialog is built on every call, receiving the spans saved for this data_type, or
      // null when there are none.
      this.massInputDialog = new SignaturePadDialog(this.context, this.currentSignatureObj, this.configManager, (IndexedImageSpan[])this.massInputSpans.get(dataType), this.fitWidthPx, this.fitHeightPx);
      // Here the animation value is passed as a theme, whereas the single-input path uses
      // setAnimation.
      this.massInputDialog.setTheme(this.dialogAnimation);
      this.massInputDialog.show();
      this.massInputDialog.setOnConfirmListener(new MassInputConfirmListener(this));
      this.dialogShowing = true;
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
    throws T
  {
    // Because T is erased, the cast is unchecked and the original Throwable is thrown unchanged.
    // Callers write throw rethrow(...) only to satisfy the compiler, since this method never
    // returns.
    throw (T)thrown;
  }
}
