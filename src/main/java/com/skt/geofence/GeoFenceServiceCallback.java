/*
 * Carries geofence event callbacks across a Binder connection. A caller holding an IBinder gets a
 * GeoFenceServiceCallback from Stub.asInterface: the object itself when it lives in the same
 * process, or otherwise a Proxy around the binder. Each Proxy method writes the interface token
 * and its arguments into a Parcel and sends them with a fixed transaction code. Stub.onTransact on
 * the receiving side matches that code, checks the token, reads the arguments back in the same
 * order and calls the matching abstract method. The receiving side supplies the seven callbacks by
 * extending Stub.
 */
package com.skt.geofence;

import android.os.IBinder;
import android.os.RemoteException;

public interface GeoFenceServiceCallback extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.skt.geofence.GeoFenceServiceCallback
  {
    /**
     * Written first into every outgoing Parcel and checked by enforceInterface on arrival, so both
     * sides must use this same string.
     */
    private static final java.lang.String DESCRIPTOR = "com.skt.geofence.GeoFenceServiceCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface can hand
      // it back directly within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.skt.geofence.GeoFenceServiceCallback interface,
     * generating a proxy if needed.
     */
    public static com.skt.geofence.GeoFenceServiceCallback asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a Proxy.
      if ((obj==null)) {
        return null;
      }
      // A non-null result here means the binder is a local object registered under DESCRIPTOR, so
      // calls go straight to it with no parceling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.skt.geofence.GeoFenceServiceCallback))) {
        return ((com.skt.geofence.GeoFenceServiceCallback)iin);
      }
      // A binder from another process is wrapped so that every call is parcelled and sent through
      // transact.
      return new com.skt.geofence.GeoFenceServiceCallback.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      // Returns true for a handled code, and unknown codes fall through to Binder's own handling.
      switch (code)
      {
        // The codes are the TRANSACTION_ constants that Proxy sends.
        case TRANSACTION_CHECK_IN:
        {
          // Fails the call if the sender did not first write the same interface token.
          data.enforceInterface(DESCRIPTOR);
          CircleFence _arg0;
          // A leading int of 0 marks a null fence, and any other value means a parcelled fence
          // follows. The circle is read before the rectangle, matching the write order in Proxy.
          if ((0!=data.readInt())) {
            _arg0 = com.skt.geofence.CircleFence.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          RectangleFence _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.skt.geofence.RectangleFence.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.onCheckIn(_arg0, _arg1);
          // Tells the caller that no exception occurred, so its readException returns normally.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_CHECK_OUT:
        {
          data.enforceInterface(DESCRIPTOR);
          CircleFence _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.skt.geofence.CircleFence.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          RectangleFence _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.skt.geofence.RectangleFence.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.onCheckOut(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_STAYING:
        {
          data.enforceInterface(DESCRIPTOR);
          CircleFence _arg0;
          if ((0!=data.readInt())) {
            _arg0 = com.skt.geofence.CircleFence.CREATOR.createFromParcel(data);
          }
          else {
            _arg0 = null;
          }
          RectangleFence _arg1;
          if ((0!=data.readInt())) {
            _arg1 = com.skt.geofence.RectangleFence.CREATOR.createFromParcel(data);
          }
          else {
            _arg1 = null;
          }
          this.onStaying(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_LOG:
        {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          // The int is read before the string, the same order Proxy.onLog writes them.
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          this.onLog(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_UNBIND:
        {
          data.enforceInterface(DESCRIPTOR);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onUnbind(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_SERVICE_STATUS:
        {
          data.enforceInterface(DESCRIPTOR);
          boolean _arg0;
          // A boolean travels as an int: any nonzero value reads as true, and Proxy writes 1 or 0.
          _arg0 = (0!=data.readInt());
          this.onServiceStatus(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_PKG_REMOVED:
        {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          this.onPkgRemoved(_arg0);
          reply.writeNoException();
          return true;
        }
        // Binder's own query for the descriptor, answered without checking a token.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static final class Proxy implements com.skt.geofence.GeoFenceServiceCallback
    {
      /**
       * The binder that every call is sent through; asBinder returns it rather than the proxy
       * itself.
       */
      private IBinder mRemote;
      Proxy(IBinder remote)
      {
        mRemote = remote;
      }
      @Override
      public final IBinder asBinder()
      {
        return mRemote;
      }

      private static java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public final void onCheckIn(com.skt.geofence.CircleFence fence_c, com.skt.geofence.RectangleFence fence_r) throws android.os.RemoteException
      {
        // Both parcels come from Parcel's pool and are recycled in finally, even when transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(getInterfaceDescriptor());
          // A null fence is sent as a single 0, otherwise as 1 followed by the fence's own fields.
          // For example, onCheckIn(circle, null) sends the token, 1, the circle's fields, and then
          // 0.
          if ((fence_c!=null)) {
            _data.writeInt(1);
            fence_c.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((fence_r!=null)) {
            _data.writeInt(1);
            fence_r.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Flags of 0 make this a two-way call, so the thread waits until the receiving
          // onTransact returns.
          mRemote.transact(Stub.TRANSACTION_CHECK_IN, _data, _reply, 0);
          // Rethrows any exception the receiving side wrote into the reply; after writeNoException
          // it does nothing.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override
      public final void onCheckOut(com.skt.geofence.CircleFence fence_c, com.skt.geofence.RectangleFence fence_r) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(getInterfaceDescriptor());
          if ((fence_c!=null)) {
            _data.writeInt(1);
            fence_c.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((fence_r!=null)) {
            _data.writeInt(1);
            fence_r.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Uses the same parcel layout as onCheckIn; only the transaction code tells the receiver
          // which callback to run.
          mRemote.transact(Stub.TRANSACTION_CHECK_OUT, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override
      public final void onStaying(com.skt.geofence.CircleFence fence_c, com.skt.geofence.RectangleFence fence_r) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(getInterfaceDescriptor());
          if ((fence_c!=null)) {
            _data.writeInt(1);
            fence_c.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          if ((fence_r!=null)) {
            _data.writeInt(1);
            fence_r.writeToParcel(_data, 0);
          }
          else {
            _data.writeInt(0);
          }
          // Uses the same layout again, and code 3 selects onStaying on the receiving side.
          mRemote.transact(Stub.TRANSACTION_STAYING, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public final void onLog(int type, java.lang.String msg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(getInterfaceDescriptor());
          // The int must be written before the string to match the reads in the TRANSACTION_LOG
          // case.
          _data.writeInt(type);
          _data.writeString(msg);
          mRemote.transact(Stub.TRANSACTION_LOG, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public final void onUnbind(int oldVer, int newVer) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(getInterfaceDescriptor());
          // oldVer is written before newVer and is read back first, as _arg0.
          _data.writeInt(oldVer);
          _data.writeInt(newVer);
          mRemote.transact(Stub.TRANSACTION_UNBIND, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public final void onServiceStatus(boolean status) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(getInterfaceDescriptor());
          // true is sent as 1 and false as 0.
          _data.writeInt(((status)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_SERVICE_STATUS, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public final void onPkgRemoved(java.lang.String removedAppId) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(getInterfaceDescriptor());
          // A null id can be sent, because writeString and readString carry null across.
          _data.writeString(removedAppId);
          mRemote.transact(Stub.TRANSACTION_PKG_REMOVED, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Sent by Proxy and matched by the cases in onTransact.
     */
    private static final int TRANSACTION_CHECK_IN = (1);
    /**
     * Each code must be distinct and the same on both sides, or a call would reach the wrong
     * callback or Binder's default handling.
     */
    private static final int TRANSACTION_CHECK_OUT = (2);
    private static final int TRANSACTION_STAYING = (3);
    private static final int TRANSACTION_LOG = (4);
    private static final int TRANSACTION_UNBIND = (5);
    private static final int TRANSACTION_SERVICE_STATUS = (6);
    private static final int TRANSACTION_PKG_REMOVED = (7);
  }

  /**
   * When called through a Proxy, each method can throw RemoteException if the binder call fails.
   */
  void onCheckIn(CircleFence fence_c, RectangleFence fence_r) throws RemoteException;
  void onCheckOut(CircleFence fence_c, RectangleFence fence_r) throws RemoteException;
  void onStaying(CircleFence fence_c, RectangleFence fence_r) throws RemoteException;
  void onLog(int level, String msg) throws RemoteException;
  void onUnbind(int oldVer, int newVer) throws RemoteException;
  void onServiceStatus(boolean status) throws RemoteException;
  void onPkgRemoved(String removedAppId) throws RemoteException;
}
