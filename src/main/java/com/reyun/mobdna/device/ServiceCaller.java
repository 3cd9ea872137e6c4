/*
 * Reads one string from another app's component, either by binding to a service and sending one
 * raw binder transaction or by querying a content provider, and stores it in the public result
 * field. Both bind methods share the single BinderHolder created in the constructor, whose
 * waitForBinder hands out a binder only on its first call, so an instance completes at most one
 * bind-and-transact. waitForBinder blocks until onServiceConnected, which Android delivers on the
 * main thread, so the bind methods only complete when called from another thread.
 */
package com.reyun.mobdna.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.text.TextUtils;

public class ServiceCaller
{
    public Context context;
    public BinderHolder connection;
    /**
     * Starts empty; becomes null when a transaction or query yields no string, and stays unchanged
     * when an outer exception occurs.
     */
    public String result = "";

    public ServiceCaller(Context context)
    {
        this.context = context;
        this.connection = new BinderHolder();
    }

    public final void callServiceByAction(String action, String packageName, String interfaceToken, int code)
    {
        try
        {
            Intent intent = new Intent(action);
            intent.setPackage(packageName);
            // When bindService returns false, the transaction and the unbind are both skipped and
            // result is not touched.
            if (this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE))
            {
                // A second bind on the same instance gets null here because the holder's bound
                // flag stays set; the service is then still unbound.
                IBinder binder = this.connection.waitForBinder();
                if (binder != null)
                {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String value = null;
                    try
                    {
                        // A null token or negative code skips the transaction, so result becomes
                        // null while binding and unbinding still happen.
                        if ((interfaceToken != null) && (code >= 0))
                        {
                            data.writeInterfaceToken(interfaceToken);
                            binder.transact(code, data, reply, 0);
                            // readException rethrows an exception the remote side wrote into the
                            // reply; it is caught below and value stays null, otherwise the
                            // reply's first string is the answer.
                            reply.readException();
                            value = reply.readString();
                        }
                    }
                    catch (Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                    finally
                    {
                        // Recycling in finally returns both pooled parcels even when the
                        // transaction throws.
                        data.recycle();
                        reply.recycle();
                    }
                    this.result = value;
                }
                // The action-based call also stops the service before unbinding; the class-based
                // call below only unbinds.
                this.context.stopService(intent);
                this.context.unbindService(this.connection);
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public final void callServiceByClass(String packageName, String className, String interfaceToken, int code)
    {
        try
        {
            Intent intent = new Intent();
            intent.setClassName(packageName, className);
            if (this.context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE))
            {
                IBinder binder = this.connection.waitForBinder();
                if (binder != null)
                {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    String value = null;
                    try
                    {
                        if ((interfaceToken != null) && (code >= 0))
                        {
                            data.writeInterfaceToken(interfaceToken);
                            binder.transact(code, data, reply, 0);
                            reply.readException();
                            value = reply.readString();
                        }
                    }
                    catch (Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                    finally
                    {
                        data.recycle();
                        reply.recycle();
                    }
                    this.result = value;
                }
                this.context.unbindService(this.connection);
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    public final void queryProviderValue(String uriString, String selectionArg)
    {
        try
        {
            Uri uri = Uri.parse(uriString);
            ContentResolver resolver = this.context.getContentResolver();
            boolean empty = TextUtils.isEmpty(selectionArg);
            String value = null;
            // No selection clause is given, so the argument is only passed as selectionArgs; an
            // empty argument passes null.
            Cursor cursor = resolver.query(uri, null, null, empty ? null : new String[] { selectionArg }, null);
            if ((cursor != null) && (!cursor.isClosed()))
            {
                // Only the first row's "value" column is read; a missing column or zero rows
                // leaves value null.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("value");
                if (columnIndex >= 0 && cursor.getCount() > 0)
                    value = cursor.getString(columnIndex);
                cursor.close();
            }
            // A null or closed cursor also reaches here and sets result to null.
            this.result = value;
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }
}
