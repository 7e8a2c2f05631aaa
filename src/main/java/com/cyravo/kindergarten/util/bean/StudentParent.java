/*
 * Holds one link between a guardian and a student: a guardian flag, the student id and name, and
 * the class and school ids and names. Unlike the singleton beans beside it, it has the implicit
 * public constructor. Each caller builds its own instance, and every setter returns this for
 * chaining.
 */
package com.cyravo.kindergarten.util.bean;

public class StudentParent {

        /**
         * All seven fields are Strings that start null, so getters return null for anything never
         * set and callers that display them must allow for that.
         */
        private String guardianflag;
        private String studentname;
        private String classid;
        private String classname;
        private String schoolid;
        private String studentid;
        private String schoolname;

        public String getSchoolname() {
            return schoolname;
        }

        /**
         * For example, new StudentParent().setStudentid("s1").setClassid("c1") yields an instance
         * with those two fields set and the other five still null.
         */
        public StudentParent setSchoolname(String schoolname) {
            this.schoolname = schoolname;
            return this;
        }

        public String getGuardianflag() {
            return guardianflag;
        }

        public StudentParent setGuardianflag(String guardianflag) {
            this.guardianflag = guardianflag;
            return this;
        }

        public String getStudentid() {
            return studentid;
        }

        public StudentParent setStudentid(String studentid) {
            this.studentid = studentid;
            return this;
        }

        public String getStudentname() {
            return studentname;
        }

        public StudentParent setStudentname(String studentname) {
            this.studentname = studentname;
            return this;
        }

        public String getClassid() {
            return classid;
        }

        public StudentParent setClassid(String classid) {
            this.classid = classid;
            return this;
        }

        public String getClassname() {
            return classname;
        }

        public StudentParent setClassname(String classname) {
            this.classname = classname;
            return this;
        }

        public String getSchoolid() {
            return schoolid;
        }

        public StudentParent setSchoolid(String schoolid) {
            this.schoolid = schoolid;
            return this;
        }

}
