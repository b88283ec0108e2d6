// Part of the backend stand-in (see BackendServer): login, registration with SMS codes, password reset,
// QQ/WeChat binding and the student profile (/api/logins/*, /api/thirds/*, /api/students/*,
// /api/student-infos/*). Success is "state": 1, a refusal "state": 0 with the "message" the screens compare.
package backend;

import com.google.gson.JsonObject;

final class AccountApi {
    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    JsonObject handle(BackendServer.Req r) {
        String p = r.path;
        switch (p) {
            case "/api/logins/logins":
                return login(r);
            case "/api/logins/exists":
                return store.byMobile(r.p("mobile")) != null
                        ? Json.o("state", 0, "message", "您输入的手机号已注册，请登录")
                        : Json.o("state", 1, "message", "手机号未注册");
            case "/api/logins/sendregmsgs":
                if (!validMobile(r.p("mobile"))) {
                    return Json.o("state", 0, "message", "请输入正确的手机号");
                }
                if (store.byMobile(r.p("mobile")) != null) {
                    return Json.o("state", 0, "message", "您输入的手机号已注册，请登录");
                }
                return sendCode(r.p("mobile"));
            case "/api/logins/sendmsgs":
                if (store.byMobile(r.p("mobile")) == null) {
                    return Json.o("state", 0, "message", "您输入的手机号还未注册");
                }
                return sendCode(r.p("mobile"));
            case "/api/logins/regs":
                return register(r);
            case "/api/logins/setones":
                return checkResetCode(r);
            case "/api/logins/settwos":
                return resetPassword(r);
            case "/api/thirds/third-party-login":
                return thirdLogin(r);
            case "/api/thirds/bind-third-party-id-by-mobile":
                return bindExisting(r);
            case "/api/thirds/register-and-bind-third-party":
                return bindNew(r);
            case "/api/students/edits":
                return editStudent(r);
            case "/api/student-infos/save-username":
                return saveName(r);
            case "/api/student-infos/save-head-image":
                return saveHead(r);
            default:
                throw new BackendServer.HttpError(404, "Page not found.");
        }
    }

    static boolean validMobile(String m) {
        return m != null && m.matches("1\\d{10}");
    }

    private static boolean validPassword(String p) {
        return p != null && p.length() >= 6 && p.length() <= 18;
    }

    private JsonObject sendCode(String mobile) {
        store.smsCodes.put(mobile, store.newCode());
        return Json.o("state", 1, "message", "发送成功");
    }

    private boolean codeMatches(String mobile, String code) {
        String issued = store.smsCodes.get(mobile);
        return issued != null && issued.equals(code);
    }

    private JsonObject loggedIn(Store.Account a, String message) {
        store.login(a);
        return Json.o("state", 1, "message", message, "data", store.loginData(a));
    }

    private JsonObject login(BackendServer.Req r) {
        String mobile = r.p("mobile");
        String password = r.p("password");
        if (!validMobile(mobile) || password == null || password.isEmpty()) {
            return Json.o("state", 0, "message", "请输入正确的手机号或密码");
        }
        Store.Account a = store.byMobile(mobile);
        if (a == null) {
            return Json.o("state", 0, "message", "您输入的手机号还未注册，暂无法登录");
        }
        if (!a.password.equals(password)) {
            return Json.o("state", 0, "message", "您输入的密码有误，请重新输入");
        }
        return loggedIn(a, "登录成功");
    }

    private JsonObject register(BackendServer.Req r) {
        String mobile = r.p("mobile");
        if (store.byMobile(mobile) != null) {
            return Json.o("state", 0, "message", "您输入的手机号已注册，请登录");
        }
        if (!codeMatches(mobile, r.p("mobile_code"))) {
            return Json.o("state", 0, "message", "您输入的验证码有误");
        }
        if (!validPassword(r.p("password"))) {
            return Json.o("state", 0, "message", "请输入6-18位登录密码");
        }
        store.smsCodes.remove(mobile);
        return loggedIn(store.register(mobile, r.p("password")), "注册成功");
    }

    private JsonObject checkResetCode(BackendServer.Req r) {
        String mobile = r.p("mobile");
        if (store.byMobile(mobile) == null) {
            return Json.o("state", 0, "message", "您输入的手机号还未注册");
        }
        if (!codeMatches(mobile, r.p("mobile_code"))) {
            return Json.o("state", 0, "message", "手机验证码错误");
        }
        store.smsCodes.remove(mobile);
        store.resetVerified.add(mobile);
        return Json.o("state", 1, "message", "验证成功");
    }

    private JsonObject resetPassword(BackendServer.Req r) {
        String mobile = r.p("mobile");
        Store.Account a = store.byMobile(mobile);
        if (a == null || !store.resetVerified.contains(mobile)) {
            return Json.o("state", 0, "message", "请先验证手机号");
        }
        if (!validPassword(r.p("password"))) {
            return Json.o("state", 0, "message", "请输入6-18位登录密码");
        }
        a.password = r.p("password");
        store.resetVerified.remove(mobile);
        return Json.o("state", 1, "message", "重置成功");
    }

    private Store.Account byThird(String platform, String id) {
        for (Store.Account a : store.accounts.values()) {
            if (id.equals(a.thirds.get(platform))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject thirdLogin(BackendServer.Req r) {
        String platform = r.p("third_party_platform", "");
        String id = r.p("third_party_id", "");
        if (platform.isEmpty() || id.isEmpty() || "null".equals(id)) {
            return Json.o("state", 0, "to_register", 0, "message", "授权失败，请重新授权");
        }
        Store.Account a = byThird(platform, id);
        if (a == null) {
            return Json.o("state", 0, "to_register", 1, "message", "该账号还未绑定");
        }
        return loggedIn(a, "登录成功");
    }

    private JsonObject bindExisting(BackendServer.Req r) {
        Store.Account a = store.byMobile(r.p("member_mobile"));
        if (a == null) {
            return Json.o("state", 0, "message", "您输入的手机号还未注册");
        }
        if (!a.password.equals(r.p("member_password"))) {
            return Json.o("state", 0, "message", "您输入的密码有误，请重新输入");
        }
        String platform = r.p("third_party_platform", "");
        String id = r.p("third_party_id", "");
        if (platform.isEmpty() || id.isEmpty() || "null".equals(id)) {
            return Json.o("state", 0, "message", "授权失败，请重新授权");
        }
        Store.Account other = byThird(platform, id);
        if (other != null && other != a) {
            return Json.o("state", 0, "message", "该第三方账号已绑定其他手机号");
        }
        a.thirds.put(platform, id);
        return loggedIn(a, "绑定成功");
    }

    private JsonObject bindNew(BackendServer.Req r) {
        String mobile = r.p("member_mobile");
        if (!validMobile(mobile)) {
            return Json.o("state", 0, "message", "请输入正确的手机号");
        }
        if (store.byMobile(mobile) != null) {
            return Json.o("state", 0, "message", "该手机号已注册，请绑定已有账号");
        }
        if (!codeMatches(mobile, r.p("member_mobile_code"))) {
            return Json.o("state", 0, "message", "您输入的验证码有误");
        }
        String platform = r.p("third_party_platform", "");
        String id = r.p("third_party_id", "");
        if (platform.isEmpty() || id.isEmpty() || "null".equals(id)) {
            return Json.o("state", 0, "message", "授权失败，请重新授权");
        }
        if (byThird(platform, id) != null) {
            return Json.o("state", 0, "message", "该第三方账号已绑定其他手机号");
        }
        if (r.p("student_name", "").trim().isEmpty()) {
            return Json.o("state", 0, "message", "请输入学生姓名");
        }
        store.smsCodes.remove(mobile);
        // The account's password is the number's last six digits, which BindNewFragment keeps for the login form.
        Store.Account a = store.register(mobile, mobile.substring(mobile.length() - 6));
        a.name = r.p("student_name").trim();
        a.memName = a.name;
        a.grade = r.i("student_grade", a.grade);
        a.gender = r.i("student_gender", a.gender);
        a.thirds.put(platform, id);
        return loggedIn(a, "绑定成功");
    }

    private JsonObject editStudent(BackendServer.Req r) {
        Store.Account a = store.auth(r);
        String name = r.p("student_name", "").trim();
        int grade = r.i("grade", 0);
        if (name.isEmpty()) {
            return Json.o("state", 0, "message", "请输入学生姓名");
        }
        if (grade < 1 || grade > 12) {
            return Json.o("state", 0, "message", "请选择年级");
        }
        a.name = name;
        if (a.memName == null || a.memName.isEmpty()) {
            a.memName = name;
        }
        a.grade = grade;
        a.gender = r.i("gender", a.gender);
        return Json.o("state", 1, "message", "保存成功", "data", store.loginData(a));
    }

    private JsonObject saveName(BackendServer.Req r) {
        Store.Account a = store.auth(r);
        String name = r.p("username", "").trim();
        if (name.isEmpty() || name.length() > 20) {
            return Json.o("state", 0, "message", "请输入1-20个字的名字");
        }
        a.memName = name;
        return Json.o("state", 1, "message", "修改成功");
    }

    private JsonObject saveHead(BackendServer.Req r) {
        Store.Account a = store.auth(r);
        byte[] image = r.files.get("upload_file");
        if (image == null || image.length == 0) {
            return Json.o("state", 0, "message", "请选择图片", "image_url", "");
        }
        String name = "head-" + a.studentId + "-" + store.newId() + ".jpg";
        store.uploads.put(name, image);
        a.head = name;
        return Json.o("state", 1, "message", "上传成功", "image_url", store.img(name));
    }
}
