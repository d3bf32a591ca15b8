package com.seldetix.customer;

/**
 * login.php's reply: the flag, a message when refused, and the user's fields on success. Fields
 * are filled by name from the JSON keys.
 */
public class LoginResponse {

    private boolean success;
    private String message;
    private String user_code_id;
    private String name;
    private String gender;
    private String dob;
    private String phone;
    private String email;
    private String address;
    private String address_type;
    private String account_type;

    public boolean isSuccess() { return success; }
    public String getMessage() { return message; }
    public String getUser_code_id() { return user_code_id; }
    public String getName() { return name; }
    public String getGender() { return gender; }
    public String getDob() { return dob; }
    public String getPhone() { return phone; }
    public String getEmail() { return email; }
    public String getAddress() { return address; }
    public String getAddressType() { return address_type; }
    public String getAccountType() { return account_type; }
}
