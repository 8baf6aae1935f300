// Shared helpers of the native half.
//
// Java keeps every native object as an int field (a pointer does not fit), so each kind of object
// lives in a HandleTable and Java holds its handle: the slot index plus one, 0 meaning none.
#ifndef NATIVE_H
#define NATIVE_H

#include <jni.h>

#include <mutex>
#include <string>
#include <vector>

template <class T>
class HandleTable
{
public:
	// Stores the object and returns its handle; freed slots are reused.
	int add(T *item)
	{
		std::lock_guard<std::mutex> lock(mLock);
		for (size_t i = 0; i < mItems.size(); i++) {
			if (mItems[i] == nullptr) {
				mItems[i] = item;
				return (int) i + 1;
			}
		}
		mItems.push_back(item);
		return (int) mItems.size();
	}

	T *get(int handle)
	{
		std::lock_guard<std::mutex> lock(mLock);
		if (handle <= 0 || handle > (int) mItems.size())
			return nullptr;
		return mItems[handle - 1];
	}

	// Empties the slot and hands the object back to be deleted; finalizers call this from their
	// own thread, hence the lock.
	T *remove(int handle)
	{
		std::lock_guard<std::mutex> lock(mLock);
		if (handle <= 0 || handle > (int) mItems.size())
			return nullptr;
		T *item = mItems[handle - 1];
		mItems[handle - 1] = nullptr;
		return item;
	}

private:
	std::mutex mLock;
	std::vector<T *> mItems;
};

int getIntField(JNIEnv *env, jobject obj, const char *name);
void setIntField(JNIEnv *env, jobject obj, const char *name, int value);

// Reads length bytes at offset from a FileDescriptor: a raw resource is a stored slice of the
// package file. Returns false when nothing could be read.
bool readFileDescriptor(JNIEnv *env, jobject fileDescriptor, jlong offset, jlong length, std::string &out);

std::string toStdString(JNIEnv *env, jstring str);

// A time in ms as minutes and seconds, "01:05".
std::string formatClock(int ms);

// Splits a data file into lines of blank-separated words; blank lines and lines starting with '#'
// are left out.
std::vector<std::vector<std::string>> splitDataLines(const std::string &text);

#endif
