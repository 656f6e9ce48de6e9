// felio-sound: the native side of com.obvalin.feiliao.utils.media.voice.OpenCoreAmr.
// AMR-NB encoding and decoding by opencore-amrnb, the voice changer's tempo change by SoundTouch.
// Frames are in the storage form (a header byte with the mode, then the bits), one after another,
// without the "#!AMR" file header: what the app writes, sends and plays.
#include <jni.h>
#include <stdint.h>
#include <vector>
#include <SoundTouch.h>
extern "C" {
#include <opencore-amrnb/interf_enc.h>
#include <opencore-amrnb/interf_dec.h>
}

namespace {

const int FRAME_SAMPLES = 160;  // 20 ms at 8 kHz
// storage-form frame sizes with the header byte, by mode (8 = SID, 15 = no data)
const int FRAME_BYTES[16] = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

struct Encoder {
    void *amr;
    int mode;
    soundtouch::SoundTouch *touch;
    std::vector<short> pending;  // samples waiting for a whole frame
};

struct Decoder {
    void *amr;
    int mode;
};

int frameBytes(int mode) {
    return FRAME_BYTES[mode & 0x0F];
}

// Moves what SoundTouch has ready into the encoder's pending samples.
void drainTouch(Encoder *e) {
    soundtouch::SAMPLETYPE buffer[1024];
    unsigned int n;
    while ((n = e->touch->receiveSamples(buffer, 1024)) > 0) {
        for (unsigned int i = 0; i < n; i++) {
#ifdef SOUNDTOUCH_FLOAT_SAMPLES
            float v = buffer[i] * 32768.0f;
            e->pending.push_back((short) (v > 32767.0f ? 32767 : (v < -32768.0f ? -32768 : v)));
#else
            e->pending.push_back((short) buffer[i]);
#endif
        }
    }
}

}  // namespace

#define FN(name) Java_com_obvalin_feiliao_utils_media_voice_OpenCoreAmr_##name

extern "C" {

JNIEXPORT jlong JNICALL FN(openEncodeSession)(JNIEnv *, jclass) {
    Encoder *e = new Encoder();
    e->amr = Encoder_Interface_init(0);
    e->mode = 0;
    e->touch = nullptr;
    return (jlong) (intptr_t) e;
}

JNIEXPORT void JNICALL FN(closeEncodeSession)(JNIEnv *, jclass, jlong session) {
    Encoder *e = (Encoder *) (intptr_t) session;
    if (e == nullptr) return;
    Encoder_Interface_exit(e->amr);
    delete e->touch;
    delete e;
}

JNIEXPORT void JNICALL FN(encodeSessionSetAmrMode)(JNIEnv *, jclass, jlong session, jint mode, jfloat targetDtx) {
    Encoder *e = (Encoder *) (intptr_t) session;
    e->mode = mode < 0 || mode > 7 ? 7 : mode;
    int dtx = targetDtx != 0 ? 1 : 0;
    Encoder_Interface_exit(e->amr);
    e->amr = Encoder_Interface_init(dtx);
}

// tempo is the change of speed in percent (SoundTouch's tempo change): -8 plays 8 % slower, so the
// voice grows longer; the pitch stays.
JNIEXPORT void JNICALL FN(encodeSessionEnableSoundTouch)(JNIEnv *, jclass, jlong session, jint sampleRate, jfloat tempo) {
    Encoder *e = (Encoder *) (intptr_t) session;
    delete e->touch;
    e->touch = new soundtouch::SoundTouch();
    e->touch->setSampleRate(sampleRate);
    e->touch->setChannels(1);
    e->touch->setTempoChange(tempo);
}

JNIEXPORT void JNICALL FN(encodeSessionDisableSoundTouch)(JNIEnv *, jclass, jlong session) {
    Encoder *e = (Encoder *) (intptr_t) session;
    if (e->touch != nullptr) {
        e->touch->flush();
        drainTouch(e);
        delete e->touch;
        e->touch = nullptr;
    }
}

JNIEXPORT jbyteArray JNICALL FN(encodeSessionEncode)(JNIEnv *env, jclass, jlong session, jshortArray inputPcm, jint startIndex, jint pcmLength) {
    Encoder *e = (Encoder *) (intptr_t) session;
    if (pcmLength > 0) {
        std::vector<jshort> pcm(pcmLength);
        env->GetShortArrayRegion(inputPcm, startIndex, pcmLength, pcm.data());
        if (env->ExceptionCheck()) return nullptr;
        if (e->touch != nullptr) {
            std::vector<soundtouch::SAMPLETYPE> samples(pcmLength);
            for (int i = 0; i < pcmLength; i++) {
#ifdef SOUNDTOUCH_FLOAT_SAMPLES
                samples[i] = pcm[i] / 32768.0f;
#else
                samples[i] = pcm[i];
#endif
            }
            e->touch->putSamples(samples.data(), pcmLength);
            drainTouch(e);
        } else {
            e->pending.insert(e->pending.end(), pcm.begin(), pcm.end());
        }
    }
    std::vector<unsigned char> out;
    unsigned char frame[64];
    size_t used = 0;
    while (e->pending.size() - used >= (size_t) FRAME_SAMPLES) {
        int n = Encoder_Interface_Encode(e->amr, (enum Mode) e->mode, &e->pending[used], frame, 0);
        if (n > 0) out.insert(out.end(), frame, frame + n);
        used += FRAME_SAMPLES;
    }
    e->pending.erase(e->pending.begin(), e->pending.begin() + used);
    jbyteArray result = env->NewByteArray((jsize) out.size());
    if (result != nullptr && !out.empty()) {
        env->SetByteArrayRegion(result, 0, (jsize) out.size(), (const jbyte *) out.data());
    }
    return result;
}

JNIEXPORT jint JNICALL FN(encodeSessionComputeAmrSizeInByte)(JNIEnv *, jclass, jlong session, jint pcmBytes) {
    Encoder *e = (Encoder *) (intptr_t) session;
    return pcmBytes / (FRAME_SAMPLES * 2) * frameBytes(e->mode);
}

JNIEXPORT jlong JNICALL FN(openDecodeSession)(JNIEnv *, jclass) {
    Decoder *d = new Decoder();
    d->amr = Decoder_Interface_init();
    d->mode = 0;
    return (jlong) (intptr_t) d;
}

JNIEXPORT void JNICALL FN(closeDecodeSession)(JNIEnv *, jclass, jlong session) {
    Decoder *d = (Decoder *) (intptr_t) session;
    if (d == nullptr) return;
    Decoder_Interface_exit(d->amr);
    delete d;
}

// Each frame's header gives its own mode; the mode set here serves the size estimate only.
JNIEXPORT void JNICALL FN(decodeSessionSetAmrMode)(JNIEnv *, jclass, jlong session, jint mode) {
    Decoder *d = (Decoder *) (intptr_t) session;
    d->mode = mode & 0x0F;
}

// Decodes the whole frames in the range; a cut-off frame at its end is left out.
JNIEXPORT jshortArray JNICALL FN(decodeSessionDecode)(JNIEnv *env, jclass, jlong session, jbyteArray inputAmr, jint startIndex, jint amrByteSize) {
    Decoder *d = (Decoder *) (intptr_t) session;
    std::vector<unsigned char> amr(amrByteSize > 0 ? amrByteSize : 0);
    if (!amr.empty()) {
        env->GetByteArrayRegion(inputAmr, startIndex, amrByteSize, (jbyte *) amr.data());
        if (env->ExceptionCheck()) return nullptr;
    }
    std::vector<short> out;
    short frame[FRAME_SAMPLES];
    size_t position = 0;
    while (position < amr.size()) {
        int size = frameBytes(amr[position] >> 3);
        if (position + size > amr.size()) break;
        unsigned char buffer[64] = {0};
        for (int i = 0; i < size; i++) buffer[i] = amr[position + i];
        Decoder_Interface_Decode(d->amr, buffer, frame, 0);
        out.insert(out.end(), frame, frame + FRAME_SAMPLES);
        position += size;
    }
    jshortArray result = env->NewShortArray((jsize) out.size());
    if (result != nullptr && !out.empty()) {
        env->SetShortArrayRegion(result, 0, (jsize) out.size(), out.data());
    }
    return result;
}

JNIEXPORT jint JNICALL FN(decodeSessionComputePcmSizeInShort)(JNIEnv *, jclass, jlong session, jint amrBytes) {
    Decoder *d = (Decoder *) (intptr_t) session;
    return amrBytes / frameBytes(d->mode) * FRAME_SAMPLES;
}

}  // extern "C"
