/*
 * Extends Item with a contact's details held as public fields with paired accessors. Nothing is
 * checked or defaulted, so unset strings and lists stay null.
 */
package com.alibaba.alimei.restfulapi.data.contact;

import com.alibaba.alimei.restfulapi.data.Item;

import java.util.List;

/**
 * A personal contact as the contact sync reports it: server id and action (1 added, 2 changed,
 * 3 deleted) inherited from Item, the name and main address, further addresses, phones and the
 * organisation.
 */
public class ContactItem extends Item {

    public String name;

    public String email;

    /**
     * These are addresses besides the main one in email, so code reading all of a contact's
     * addresses has to check both fields.
     */
    public List<String> emails;

    public List<String> phones;

    public String company;

    public String department;

    public String title;

    public String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public List<String> getEmails() {
        return emails;
    }

    /**
     * Keeps the caller's list itself, not a copy, so a caller that goes on changing that list also
     * changes this contact.
     */
    public void setEmails(List<String> emails) {
        this.emails = emails;
    }

    public List<String> getPhones() {
        return phones;
    }

    /**
     * Stored by reference in the same way as emails.
     */
    public void setPhones(List<String> phones) {
        this.phones = phones;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Prints only the id, action, name and main address; the extra addresses, phones,
        // organisation, title and remark are left out.
        return "ContactItem [itemId=" + itemId + ", action=" + action + ", name=" + name + ", email=" + email + "]";
    }
}
