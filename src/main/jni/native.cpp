#include "native.h"

#include <cstdio>
#include <sstream>
#include <unistd.h>

int getIntField(JNIEnv *env, jobject obj, const char *name)
{
	jclass cls = env->GetObjectClass(obj);
	jfieldID field = env->GetFieldID(cls, name, "I");
	env->DeleteLocalRef(cls);
	return env->GetIntField(obj, field);
}

void setIntField(JNIEnv *env, jobject obj, const char *name, int value)
{
	jclass cls = env->GetObjectClass(obj);
	jfieldID field = env->GetFieldID(cls, name, "I");
	env->DeleteLocalRef(cls);
	env->SetIntField(obj, field, value);
}

bool readFileDescriptor(JNIEnv *env, jobject fileDescriptor, jlong offset, jlong length, std::string &out)
{
	jclass cls = env->GetObjectClass(fileDescriptor);
	// The int is "fd" under the JVM and "descriptor" on a device.
	jfieldID field = env->GetFieldID(cls, "fd", "I");
	if (field == nullptr) {
		env->ExceptionClear();
		field = env->GetFieldID(cls, "descriptor", "I");
	}
	env->DeleteLocalRef(cls);
	if (field == nullptr) {
		env->ExceptionClear();
		return false;
	}
	int fd = env->GetIntField(fileDescriptor, field);

	out.assign((size_t) length, '\0');
	size_t done = 0;
	while (done < (size_t) length) {
		ssize_t n = pread(fd, &out[done], (size_t) length - done, (off_t) (offset + done));
		if (n <= 0)
			break;
		done += (size_t) n;
	}
	out.resize(done);
	return done > 0;
}

std::string toStdString(JNIEnv *env, jstring str)
{
	const char *chars = env->GetStringUTFChars(str, nullptr);
	std::string result(chars);
	env->ReleaseStringUTFChars(str, chars);
	return result;
}

std::string formatClock(int ms)
{
	char text[16];
	snprintf(text, sizeof(text), "%02d:%02d", ms / 60000, (ms % 60000) / 1000);
	return text;
}

std::vector<std::vector<std::string>> splitDataLines(const std::string &text)
{
	std::vector<std::vector<std::string>> lines;
	std::istringstream in(text);
	std::string line;
	while (std::getline(in, line)) {
		std::istringstream words(line);
		std::vector<std::string> fields;
		std::string word;
		while (words >> word)
			fields.push_back(word);
		if (!fields.empty() && fields[0][0] != '#')
			lines.push_back(fields);
	}
	return lines;
}
