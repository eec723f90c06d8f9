/*
 * Singleton facade over seven Room DAOs for the unpaged base data: teachers, students, cards, ads,
 * attendance, faces and student-defined user rows. Every method but delAllData forwards exactly
 * one DAO call and returns its result unchanged; delAllData makes five calls in a row. None of the
 * methods is suspend or switches threads, so the caller picks the thread each query runs on.
 * Person rows are keyed by String ids, while attendance rows are deleted by Long ids.
 */
package com.oblenix.terminal.data

import com.oblenix.terminal.data.room.dao.AdsDao
import com.oblenix.terminal.data.room.dao.AttendanceDao
import com.oblenix.terminal.data.room.dao.CardDao
import com.oblenix.terminal.data.room.dao.StudentDao
import com.oblenix.terminal.data.room.dao.TeacherDao
import com.oblenix.terminal.data.room.dao.UserFaceDao
import com.oblenix.terminal.data.room.dao.UserStuDefineDao
import com.oblenix.terminal.data.room.entity.AdsEntity
import com.oblenix.terminal.data.room.entity.AttExceptionEntity
import com.oblenix.terminal.data.room.entity.AttStudentEntity
import com.oblenix.terminal.data.room.entity.AttTeacherEntity
import com.oblenix.terminal.data.room.entity.CardEntity
import com.oblenix.terminal.data.room.entity.StudentEntity
import com.oblenix.terminal.data.room.entity.TeacherEntity
import com.oblenix.terminal.data.room.entity.UserFaceEntity
import com.oblenix.terminal.data.room.entity.UserStudentDefineEntity
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 全部基础数据
 * 不分页的基础数据就放在这里
 */
@Singleton
class AllDataRepository @Inject constructor(
	private val teacherDao: TeacherDao,
	private val studentDao: StudentDao,
	private val cardDao: CardDao,
	private val adsDao: AdsDao,
	private val attendanceDao: AttendanceDao,
	private val userFaceDao: UserFaceDao,
	private val userStuDefineDao: UserStuDefineDao,
) {

	/**
	 * Returns every row at once; memory use grows with table size.
	 */
	fun findAllStudentList(): List<StudentEntity> {
		return studentDao.findAllList()
	}

	fun findAllTeacherList(): List<TeacherEntity> {
		return teacherDao.findAllList()
	}

	fun findAllCardList(): List<CardEntity> {
		return cardDao.findAllList()
	}

	fun findAllAdsList(): List<AdsEntity> {
		return adsDao.findAllList()
	}

	fun findAllFaceList(): List<UserFaceEntity> {
		return userFaceDao.findAll()
	}
	fun findAllUserStuDefineList(): List<UserStudentDefineEntity> {
		return userStuDefineDao.findAll()
	}


	/** 根据家长face_token获取学生列表 */
	fun findStuListByFamilyFaceToken(faceToken: String): List<StudentEntity> {
		// Returns a list because one family face token can match several student rows; an unknown
		// token gives an empty list.
		return studentDao.getListByFamilyToken(faceToken)
	}

	/**  根据学生人脸id获取列表 */
	fun findStuListByStuFaceToken(faceToken: String): List<StudentEntity> {
		return studentDao.getListByFaceToken(faceToken)
	}

	/** 根据老师人脸id获取老师 */
	fun findTeacherByFaceToken(faceToken: String): TeacherEntity? {
		// Null when no teacher has this face token.
		return teacherDao.getByFaceToken(faceToken)
	}

	/**
	 * 根据刷卡id,获取对应的学生
	 */
	fun findStudentByCardNo(cardCpuNo: String): StudentEntity? {
		return studentDao.findByCardNo(cardCpuNo)
	}

	/**
	 * 根据刷卡id,获取对应的老师
	 */
	fun findTeacherByCardNo(cardCpuNo: String): TeacherEntity? {
		return teacherDao.findByCardNo(cardCpuNo)
	}

	/**
	 * 根据刷卡id,获取对应的学生/老师
	 */
	fun findCardByCpuNo(cardCpuNo: String): CardEntity? {
		// Returns the card row itself instead of the person; findStudentByCardNo and
		// findTeacherByCardNo resolve the same number directly to a student or teacher.
		return cardDao.findByCpuNo(cardCpuNo)
	}

	fun findAllTokenList(): List<String> {
		// Token and URL lists from the face table. findNoTokenFaceUrlList supplies URLs that
		// upFaceToken can later fill in, because faceUrl is the key that upFaceToken, upFaceDes,
		// findOneByFaceUrl and delFaceByUrl all match on.
		return userFaceDao.findAllTokenList()
	}

	fun findNoTokenFaceUrlList(): List<String> {
		return userFaceDao.findNoTokenFaceUrlList()
	}

	fun upFaceToken(faceUrl: String, faceToken: String, dateTime: String) {
		// dateTime is passed through as a String, so its format is set by the caller.
		userFaceDao.updateToken(faceUrl, faceToken, dateTime)
	}

	fun upFaceDes(faceUrl: String, faceDes: String, dateTime: String) {
		userFaceDao.updateFaceDes(faceUrl, faceDes, dateTime)
	}

	fun findUserFaceByToken(token: String): UserFaceEntity? {
		return userFaceDao.findByFaceToken(token)
	}

	fun findOneByFaceUrl(faceUrl: String): UserFaceEntity? {
		return userFaceDao.findOneByFaceUrl(faceUrl)
	}

	fun saveUserFace(userFaceEntity: UserFaceEntity) {
		userFaceDao.insert(userFaceEntity)
	}

	fun delFaceByUrl(faceUrl: String) {
		userFaceDao.delByFaceUrl(faceUrl)
	}

	fun findStuCountById(stuId: String): Long {
		// Returns a count rather than a row, so callers can test existence with a value greater
		// than zero without loading the entity.
		return studentDao.findCountById(stuId)
	}

	fun findTeaCountById(userId: String): Long {
		return teacherDao.findCountById(userId)
	}

	fun findUserStuDefineCountById(userId: String):Long{
		return userStuDefineDao.findCountById(userId)
	}

	fun findAllStudentCount(): Long {
		return studentDao.findAllCount()
	}

	fun findAllTeacherCount(): Long {
		return teacherDao.findAllCount()
	}

	fun findAllCardCount(): Long {
		return cardDao.findAllCount()
	}

	fun findAllTeacherAttList(): List<AttTeacherEntity> {
		// Attendance lists for teachers, students and exceptions are kept in three separate tables
		// inside the same DAO.
		return attendanceDao.getAllTeacherAtt()
	}

	fun findAllStudentAttList(): List<AttStudentEntity> {
		return attendanceDao.getAllStudentAtt()
	}

	fun findAllExceptionAttList(): List<AttExceptionEntity> {
		return attendanceDao.getAllExceptionAtt()
	}

	fun saveAttTeacher(att: AttTeacherEntity) {
		attendanceDao.insertTeacherAtt(att)
	}

	fun saveAttStudent(att: AttStudentEntity) {
		attendanceDao.insertStudentAtt(att)
	}

	fun saveAttException(att: AttExceptionEntity) {
		attendanceDao.insertExceptionAtt(att)
	}

	fun delTeacherAttByIdList(idList: List<Long>) {
		// Takes Long row ids, for example ids collected from findAllTeacherAttList after those
		// records are handled; an empty list gives the DAO nothing to match.
		attendanceDao.delTeacherByIds(idList)
	}

	fun delStudentAttByIdList(idList: List<Long>) {
		attendanceDao.delStudentByIds(idList)
	}

	fun delExceptionAttByIdList(idList: List<Long>) {
		attendanceDao.delExceptionByIds(idList)
	}

	fun saveAllTeacher(list: List<TeacherEntity>) {
		// What happens when a row with an existing key is inserted is decided by the DAO's insert
		// annotation, not here.
		teacherDao.insertAll(list)
	}

	fun saveTeacher(teacherInfo: TeacherEntity) {
		teacherDao.insert(teacherInfo)
	}

	fun saveAllStudent(list: List<StudentEntity>) {
		studentDao.insertAll(list)
	}

	fun saveStudent(studentInfo: StudentEntity) {
		studentDao.insert(studentInfo)
	}

	fun saveAllCard(list: List<CardEntity>) {
		cardDao.insertAll(list)
	}

	fun saveAllAds(list: List<AdsEntity>) {
		adsDao.insertAll(list)
	}

	fun saveAllUserFace(list: List<UserFaceEntity>) {
		userFaceDao.insertAll(list)
	}

	fun saveAllUserStuDefine(list: List<UserStudentDefineEntity>) {
		userStuDefineDao.insertAll(list)
	}

	fun findTeacherListByIds(idList: List<String>): List<TeacherEntity> {
		return teacherDao.findListById(idList)
	}

	fun findStudentListByIds(idList: List<String>): List<StudentEntity> {
		return studentDao.findListById(idList)
	}

	fun delTeacherByIds(idList: List<String>): Int {
		// The Int is the row count the DAO reports as deleted; 0 means no id matched.
		return teacherDao.deleteByIds(idList)
	}

	fun delStudentByIds(idList: List<String>): Int {
		return studentDao.deleteByIds(idList)
	}

	fun delUserStuDefineByStuId(stuId:String): Int {
		return userStuDefineDao.delByStuId(stuId)
	}

	fun delCardByUser(userId:String): Int {
		return cardDao.delByUser(userId)
	}

	/**
	 * Clears teachers, students, cards, ads and student-defined rows, but leaves attendance and
	 * face rows; delAllFace clears faces separately. The five calls are separate, so if one
	 * throws, tables cleared before it stay cleared unless the caller wraps them in a transaction.
	 */
	fun delAllData() {
		teacherDao.deleteAll()
		studentDao.deleteAll()
		cardDao.deleteAll()
		adsDao.deleteAll()
		userStuDefineDao.deleteAll()
	}

	fun delAllFace() {
		userFaceDao.deleteAll()
	}

	fun delAllAds() {
		// Ads are also cleared by delAllData; this clears only the ads table.
		adsDao.deleteAll()
	}

}
