package com.brinevik.mobile.biz.contacts;

/**
 * Posted by ContactsActivity when a contact is picked: the requester's code, the page callback
 * it was given, and the contact.
 */
public class ContactClickEvent {

    public static class Contact {
        public final String name;
        public final String phoneNumber;

        public Contact(String name, String phoneNumber) {
            this.name = name;
            this.phoneNumber = phoneNumber;
        }
    }

    public final int hashcode;
    public final String callback;
    public final Contact contact;

    public ContactClickEvent(int hashcode, String callback, Contact contact) {
        this.hashcode = hashcode;
        this.callback = callback;
        this.contact = contact;
    }
}
