/*
 * Persists the signed-in user and the current purchase. The user is kept as JSON, encrypted by
 * DeviceKeyHelper, in the "user.properties" preferences under "ui". loadUser first moves a
 * serialized UserBean file from the mine folder into those preferences and deletes the file.
 * Purchases are written with Java serialization to a file named by the current user's customer id,
 * so savePurchase and loadPurchase need App's current user to be set. When a loaded user has an
 * email, its email and password are copied into PreferenceUtil under "mail" and "pwd".
 */
package com.sysalor.drawshow.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.billing.Purchase;
import com.sysalor.drawshow.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class UserStore {
    private static SharedPreferences getPreferences(Context context){
        return context.getSharedPreferences("user.properties",
                Context.MODE_PRIVATE);
    }

    public static UserBean loadUser() {
        try {
            // This file holds the serialized format; when it is absent the user is read from
            // preferences instead.
            String filePath = StoragePaths.getMineDir() + "ui";
            File file = new File(filePath);
            if(!file.exists()) {
                return loadUserFromPreferences();
            }

            FileInputStream fis = new FileInputStream(file);
            UserBean obj;
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                obj = (UserBean) ois.readObject();
                ois.close();
            } finally {
                fis.close();
            }
            // The user is saved into preferences before the file is deleted, so later calls take
            // the preferences path.
            if(obj != null) {
                saveUser(obj);
                file.delete();
            }

            if (obj != null && !TextUtils.isEmpty(obj.getCustInfo().getEmail())) {
                PreferenceUtil.putString(App.getContext(),"mail", obj.getCustInfo().getEmail());
                PreferenceUtil.putString(App.getContext(),"pwd", obj.getCustInfo().getPassword());
            }

            return obj;
        } catch(Exception e){
            // Any failure, including a user without customer info, returns null.
            LogUtil.logDebug("解密异常", e.getMessage());
            return null;
        }
    }

    public static void saveUser(UserBean user){
        // Nothing is written when serialization gives an empty string. apply saves asynchronously.
        String data = JsonUtils.toJson(user);
        if(TextUtils.isEmpty(data)){
            return;
        }

        SharedPreferences.Editor editor = getPreferences(App.getContext()).edit();
        String encryptData = DeviceKeyHelper.encryptWithDeviceKey(App.getContext(), data);
        editor.putString("ui", encryptData);
        editor.apply();
    }

    public static void savePurchase(Purchase obj) {
        if(obj == null) {
            return;
        }
        try {
            // When no current user is set, the exception is swallowed and nothing is saved.
            String filePath = StoragePaths.getPurchaseDir() + App.getInstance().getCurrentUser().getCustInfo().getId();
            File file = new File(filePath);
            if(!file.exists()) {
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.close();
        } catch(Exception e){
        }
    }

    public static UserBean loadUserFromPreferences(){
        String data = getPreferences(App.getContext()).getString("ui", "");
        // An empty stored value skips decryption and is passed to fromJson as is.
        String decryptData = data;
        if(!TextUtils.isEmpty(decryptData)){
            decryptData = DeviceKeyHelper.decryptWithDeviceKey(App.getContext(), data);
        }
        UserBean user = JsonUtils.fromJson(decryptData, UserBean.class);

        if (user != null && !TextUtils.isEmpty(user.getCustInfo().getEmail())) {
            PreferenceUtil.putString(App.getContext(),"mail", user.getCustInfo().getEmail());
            PreferenceUtil.putString(App.getContext(),"pwd", user.getCustInfo().getPassword());
        }

        return user;
    }

    public static Purchase loadPurchase() {
        try {
            // Reads the same per-user file that savePurchase writes, returning null when it is
            // missing or reading fails.
            String filePath = StoragePaths.getPurchaseDir() + App.getInstance().getCurrentUser().getCustInfo().getId();
            File file = new File(filePath);
            if(!file.exists()) {
                return null;
            }

            FileInputStream fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(fis);
            Purchase obj = (Purchase) ois.readObject();
            ois.close();
            return obj;
        } catch(Exception e){
            return null;
        }
    }
}
