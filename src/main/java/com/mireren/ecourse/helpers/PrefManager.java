/*
 * Keeps the app's user and session details in one private SharedPreferences file, with a setter
 * and getter pair for each stored value. Every typed setter writes through a single editor created
 * in the constructor and calls commit at once, so the value is written before the call returns.
 * Getters read straight from the preferences and return null, or false for the three boolean
 * flags, when nothing has been stored. Two generic methods turn any object into JSON with Gson
 * under a key the caller chooses and read it back as a given class. No values are cached in
 * fields, so separate instances built on the same context read and write the same data.
 */
package com.mireren.ecourse.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PrefManager {

    /**
     * Used only by the constructor to open the preferences file.
     */
    Context _context;

    /**
     * Passed to getSharedPreferences, so the file is readable only by this app or apps sharing its
     * user ID.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    /**
     * Every instance opens this one file, so renaming it would leave earlier data behind in the
     * old file.
     */
    private static final String PREF_NAME = "AWCCLE";
    /**
     * Only the keys on this line and the next two hold real booleans. Flag-like keys further down,
     * such as isLocked, isBankDone and isPaidUser, hold strings. Reading a key with the wrong
     * getter type throws ClassCastException.
     */
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_IS_PIN_SET = "isPinSet";
    private static final String KEY_IS_OTP_DONE = "isOtpDone";
    private static final String KEY_NAME = "name";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_PIN = "pin";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_CUSTOMER_ID = "customerId";
    private static final String KEY_HANDSETID = "handsetId";
    private static final String KEY_IS_LOCKABLE = "isLockable";
    private static final String KEY_IS_LOCKED = "isLocked";
    private static final String KEY_BANK_NAME = "bankName";
    private static final String KEY_ACCOUNT_NAME = "accountFullName";
    private static final String KEY_ACCOUNT_NUMBER = "accountNumber";
    private static final String KEY_IFSC = "ifsc";
    private static final String KEY_IS_BANK_DONE = "isBankDone";
    private static final String KEY_IS_NOMINEE_DONE = "isNomineeDone";
    private static final String KEY_NOMINEE_NAME = "nomineeName";
    private static final String KEY_NPAN_NUMBER = "nPanNumber";
    private static final String KEY_NDOB = "nDob";
    private static final String KEY_NEMAIL = "nEmail";
    private static final String KEY_NMOBILENUMBER = "nMobileNumber";
    private static final String KEY_IS_PAID = "isPaidUser";
    private static final String KEY_BALANCE_AMOUNT = "balanceAmount";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_ZIP = "zipCode";
    private static final String KEY_CITY = "city";
    private static final String KEY_STATE = "state";
    private static final String KEY_LOAN_TYPE = "loanType";
    private static final String KEY_PROF_COMP = "isProfComp";
    private static final String KEY_DOB = "dateOfBirth";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_MAIL = "email";
    /**
     * Read by every getter. Writes made by commit are visible here at once.
     */
    SharedPreferences pref;
    /**
     * Shared by all typed setters. Because each setter commits straight away, no edit is left
     * pending from one call to the next.
     */
    SharedPreferences.Editor editor;


    /**
     * Opens the file and creates the shared editor once. The context must be non-null or the first
     * line throws.
     */
    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * commit writes to disk on the calling thread. Its boolean result is not checked here or in
     * any other setter.
     */
    public void setKeyAuth(String auth){
        editor.putString(KEY_AUTH,auth);
        editor.commit();
    }

    /**
     * Only the logged-in flag is reset to false. The auth value, PIN, names, bank and nominee
     * fields all stay stored, so their getters still return the earlier values.
     */
    public void clearLoginInfo() {
        editor.putBoolean(KEY_IS_LOGGED_IN, false);
        editor.commit();
    }

    /**
     * Returns null until setKeyAuth has been called, so callers need a null check before using the
     * value.
     */
    public String getKeyAuth(){
        return pref.getString(KEY_AUTH,null);
    }


    public void setKeyBalanceAmount(String amount){
        editor.putString(KEY_BALANCE_AMOUNT,amount);
        editor.commit();
    }
    public String getKeyBalanceAmount(){
        return pref.getString(KEY_BALANCE_AMOUNT,null);
    }

    public void setKeyNemail(String nEmail){
        editor.putString(KEY_NEMAIL,nEmail);
        editor.commit();
    }
    public String getKeyNemail(){
        return pref.getString(KEY_NEMAIL,null);
    }

    public void setKeyNmobilenumber(String nMobileNumber){
        editor.putString(KEY_NMOBILENUMBER,nMobileNumber);
        editor.commit();
    }
    public String getKeyNmobilenumber(){
        return pref.getString(KEY_NMOBILENUMBER,null);
    }

    public void setKeyNdob(String nDob){
        editor.putString(KEY_NDOB,nDob);
        editor.commit();
    }
    public String getKeyNdob(){
        return pref.getString(KEY_NDOB,null);
    }

    public void setKeyNpanNumber(String npanNumber){
        editor.putString(KEY_NPAN_NUMBER,npanNumber);
        editor.commit();
    }
    public String getKeyNpanNumber(){
        return pref.getString(KEY_NPAN_NUMBER,null);
    }

    public void setKeyNomineeName(String nomineeName){
        editor.putString(KEY_NOMINEE_NAME,nomineeName);
        editor.commit();
    }
    public String getKeyNomineeName(){
        return pref.getString(KEY_NOMINEE_NAME,null);
    }

    /**
     * The done-marker is kept as whatever string the caller passes, not as a boolean. The getter
     * gives null before the first call, so checks must compare against the exact string that was
     * stored.
     */
    public void setKeyIsNomineeDone(String isNomineeDone){
        editor.putString(KEY_IS_NOMINEE_DONE,isNomineeDone);
        editor.commit();
    }
    public String getKeyIsNomineeDone(){
        return pref.getString(KEY_IS_NOMINEE_DONE,null);
    }

    /**
     * Same pattern as the nominee marker: a string flag that reads as null until it is first set.
     */
    public void setKeyIsBankDone(String isBankDone){
        editor.putString(KEY_IS_BANK_DONE,isBankDone);
        editor.commit();
    }
    public String getKeyIsBankDone(){
        return pref.getString(KEY_IS_BANK_DONE,null);
    }


    public void setKeyAccountName(String accountName){
        editor.putString(KEY_ACCOUNT_NAME,accountName);
        editor.commit();
    }
    public String getKeyAccountName(){
        return pref.getString(KEY_ACCOUNT_NAME,null);
    }

    public void setKeyAccountNumber(String accountNumber){
        editor.putString(KEY_ACCOUNT_NUMBER,accountNumber);
        editor.commit();
    }
    public String getKeyAccountNumber(){
        return pref.getString(KEY_ACCOUNT_NUMBER,null);
    }

    public void setKeyBankName(String bankName){
        editor.putString(KEY_BANK_NAME,bankName);
        editor.commit();
    }
    public String getKeyBankName(){
        return pref.getString(KEY_BANK_NAME,null);
    }

    public void setKeyIfsc(String ifsc){
        editor.putString(KEY_IFSC,ifsc);
        editor.commit();
    }
    public String getKeyIfsc(){
        return pref.getString(KEY_IFSC,null);
    }

    public void setKeyHandsetid(String handsetId){
        editor.putString(KEY_HANDSETID,handsetId);
        editor.commit();
    }
    public String getKeyHandsetid(){
        return pref.getString(KEY_HANDSETID,null);
    }

    /**
     * Stored exactly as given. Passing null to putString removes the key, so the getter returns
     * null afterwards.
     */
    public void setKeyPin(String pin){
        editor.putString(KEY_PIN,pin);
        editor.commit();
    }
    public String getKeyPin(){
        return pref.getString(KEY_PIN,null);
    }

    public void setKeyIsLockable(String isLockable){
        editor.putString(KEY_IS_LOCKABLE,isLockable);
        editor.commit();
    }
    public String getKeyIsLockable(){
        return pref.getString(KEY_IS_LOCKABLE,null);
    }

    /**
     * Lock state is a string, separate from the isLockable string above. Callers must set and read
     * both with matching string values.
     */
    public void setKeyIsLocked(String isLocked){
        editor.putString(KEY_IS_LOCKED,isLocked);
        editor.commit();
    }
    public String getKeyIsLocked(){
        return pref.getString(KEY_IS_LOCKED,null);
    }

    public void setName(String name){
        editor.putString(KEY_NAME,name);
        editor.commit();
    }
    public String getName(){
        return pref.getString(KEY_NAME,null);
    }

    public void setKeyCustomerId(String customerId){
        editor.putString(KEY_CUSTOMER_ID,customerId);
        editor.commit();
    }
    public String getKeyCustomerId(){
        return pref.getString(KEY_CUSTOMER_ID,null);
    }

    /**
     * Paid status is a string too, so it must be read with getKeyIsPaid and not with a boolean
     * getter.
     */
    public void setKeyIsPaid(String isPaid){
        editor.putString(KEY_IS_PAID,isPaid);
        editor.commit();
    }
    public String getKeyIsPaid(){
        return pref.getString(KEY_IS_PAID,null);
    }

    /**
     * Sets the flag to true. clearLoginInfo is the only method in this class that sets it back to
     * false.
     */
    public void setLoggedIn() {
        editor.putBoolean(KEY_IS_LOGGED_IN, true);
        editor.commit();
    }
    /**
     * Defaults to false, so a fresh install or cleared data counts as logged out.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    /**
     * No method here resets this flag, so after the first call isPinSet stays true until the
     * preferences are cleared elsewhere.
     */
    public void setPinSet() {
        editor.putBoolean(KEY_IS_PIN_SET, true);
        editor.commit();
    }
    public boolean isPinSet() {
        return pref.getBoolean(KEY_IS_PIN_SET, false);
    }

    /**
     * Like the PIN flag, the OTP flag is only ever set to true by this class.
     */
    public void setOtpSet() {
        editor.putBoolean(KEY_IS_OTP_DONE, true);
        editor.commit();
    }
    public boolean isOtpSet() {
        return pref.getBoolean(KEY_IS_OTP_DONE, false);
    }

    public void setKeyLastName(String lastname) {
        editor.putString(KEY_LAST_NAME, lastname);
        editor.commit();
    }
    public String getKeyLastName() {
        return pref.getString(KEY_LAST_NAME, null);
    }

    public void setKeyAddress(String address) {
        editor.putString(KEY_ADDRESS, address);
        editor.commit();
    }
    public String getKeyAddress() {
        return pref.getString(KEY_ADDRESS, null);
    }

    public void setKeyZip(String zip) {
        editor.putString(KEY_ZIP, zip);
        editor.commit();
    }
    public String getKeyZip() {
        return pref.getString(KEY_ZIP, null);
    }

    public void setKeyCity(String city) {
        editor.putString(KEY_CITY, city);
        editor.commit();
    }
    public String getKeyCity() {
        return pref.getString(KEY_CITY, null);
    }

    public void setKeyState(String state) {
        editor.putString(KEY_STATE, state);
        editor.commit();
    }
    public String getKeyState() {
        return pref.getString(KEY_STATE, null);
    }

    public void setKeyLoanType(String loanType) {
        editor.putString(KEY_LOAN_TYPE, loanType);
        editor.commit();
    }
    public String getKeyLoanType() {
        return pref.getString(KEY_LOAN_TYPE, null);
    }

    /**
     * Profile-complete is stored as a string, unlike the boolean login, PIN and OTP flags.
     */
    public void setKeyProfComp(String comp) {
        editor.putString(KEY_PROF_COMP, comp);
        editor.commit();
    }
    public String getKeyProfComp() {
        return pref.getString(KEY_PROF_COMP, null);
    }

    public void setKeyDob(String dob) {
        editor.putString(KEY_DOB, dob);
        editor.commit();
    }
    public String getKeyDob() {
        return pref.getString(KEY_DOB, null);
    }

    public void setKeyUserType(String userType) {
        editor.putString(KEY_USER_TYPE, userType);
        editor.commit();
    }
    public String getKeyUserType() {
        return pref.getString(KEY_USER_TYPE, null);
    }

    public void setKeyMail(String mail) {
        editor.putString(KEY_MAIL, mail);
        editor.commit();
    }
    public String getKeyMail() {
        return pref.getString(KEY_MAIL, null);
    }

    public void setKeyMobile(String mobile) {
        editor.putString(KEY_MOBILE, mobile);
        editor.commit();
    }
    public String getKeyMobile() {
        return pref.getString(KEY_MOBILE, null);
    }

    /**
     * Uses its own editor from pref.edit() rather than the shared field. The key is free-form and
     * can overwrite a typed key such as "name" with JSON text. For example, an int array {1, 2} is
     * stored as "[1,2]", and a null object is stored as the text "null".
     */
    public void putDatainSharedPrefs(String key, Object data) {
        SharedPreferences.Editor sharedPrefsEditor = pref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(data);
        sharedPrefsEditor.putString(key, json);
        sharedPrefsEditor.commit();
    }

    /**
     * Reads the JSON text and rebuilds it as tClass, and the caller must cast the returned Object.
     * If the key holds a non-string value, getString throws ClassCastException. Malformed JSON
     * makes Gson throw JsonSyntaxException. With a raw class such as List.class, generic element
     * types are lost, so elements come back as Gson's default types instead of the original
     * element class.
     */
    public Object getDatafromSharedPrefs(Class<?> tClass, String key) {
        Gson gson = new Gson();
        String json = pref.getString(key, "");
        return gson.fromJson(json, tClass);
    }

}
